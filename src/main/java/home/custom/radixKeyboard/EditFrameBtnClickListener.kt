package home.custom.radixKeyboard

/**
 * 显示组件按钮监听类
 */
interface EditFrameBtnClickListener {
    /**
     * 设置数字
     */
    fun onNumEdit(num: Int)

    /**
     * 取消操作，返回
     */
    fun onBack()

    /**
     * 确认输入，返回
     */
    fun onEnter()

    /**
     * 按Unit Btn
     */
    fun onUnitSelect(num: Int) {}
}
