/*
 * On a long press, logs a line and clears isPressed, undoing the true value pointerPressAction
 * sets.
 */
package home.custom

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class PointerLongPressHandler(
    private val isPressed: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        println("长按事件")
        isPressed.value = false
    }

}
