/*
 * Names the eight button functions of the numeric keyboard.
 */
package home.custom.radixKeyboard

/**
 * 数值键盘按钮功能
 */
enum class RadixKey {
    DotBtn, DeleteBtn, UnitBtn, RadixBtn, NumModeBtn, Num9Btn, XBtn, OkBtn,
}
