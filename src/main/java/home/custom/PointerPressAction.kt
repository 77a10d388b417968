/*
 * Marks the start of a press by switching the painter to the pressed button image and setting
 * isPressed true; the tap and long-press handlers set it back to false.
 */
package home.custom

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

suspend fun PressGestureScope.pointerPressAction(
    offset: Offset,
    painter: MutableState<String>,
    isPressed: MutableState<Boolean>
) {
    painter.value = "btn_click.9.png"
    println("按压事件")
    isPressed.value = true
}
