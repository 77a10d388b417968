package home.custom

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Works the same as PointerTapHandler: logs a tap and clears the isPressed flag.
 */
class PointerTapHandlerB(
    private val isPressed: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        println("单点事件触发")
        isPressed.value = false
    }
}
