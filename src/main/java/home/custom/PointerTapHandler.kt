package home.custom

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * On a single tap, logs a line and sets isPressed back to false after pointerPressAction set it
 * true.
 */
class PointerTapHandler(
    private val isPressed: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        println("单点事件触发")
        isPressed.value = false
    }

}
