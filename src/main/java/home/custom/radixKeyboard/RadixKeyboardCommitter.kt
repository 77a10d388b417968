package home.custom.radixKeyboard

/**
 * 数值键盘控制
 */
fun interface RadixKeyboardCommitter {
    /**
     * 输入确定监听
     */
    fun onCommit(value: String): Boolean
}
