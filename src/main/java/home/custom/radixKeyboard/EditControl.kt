package home.custom.radixKeyboard

/**
 * EditView控制类
 */
abstract class EditControl {
    /**
     * 设置组件显示
     */
    abstract fun setActive()
}
