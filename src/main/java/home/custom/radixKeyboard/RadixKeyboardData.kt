package home.custom.radixKeyboard

/**
 * 数值键盘数据类
 *
 * @property editMode 键盘模式
 * @property maxLength 最大位数
 * @property initValueL 初始值
 * @property radixKeyboardCommitter 回调监听
 */
data class RadixKeyboardData(
    var editMode: EditMode = EditMode.Radix,
    var maxLength: Int = 4,
    var initValueL: Long = 0,
    var radixKeyboardCommitter: RadixKeyboardCommitter? = null
)
