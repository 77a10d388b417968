/*
 * Cursor events, each a data class holding a single value, so two events with equal values compare
 * equal.
 */
package home.bottom.cursor

import androidx.compose.ui.graphics.Color
import base.ColorConstant
import home.draw.widget.ChannelType

sealed class CursorEvent {
    /**
     * Defaults to the channel-1 colour from ColorConstant.
     */
    data class TextColor(val color: Color = ColorConstant.CH1_COLOR) : CursorEvent()

    /**
     * The X readouts default to placeholder text and the X cursor to off, while the Y cursor
     * defaults to on with empty readouts.
     */
    data class isXOn(val isXOn: Boolean = false) : CursorEvent()
    data class deltaX(val deltaX: String = "△x: -0.000ns") : CursorEvent()
    data class x1(val x1: String = "x1: -0.000ns") : CursorEvent()
    data class x2(val x2: String = "x2: -0.000ns") : CursorEvent()
    data class fractionOfDeltaX(val fractionOfDeltaX: String = "1/△x: 0.000MHZ") : CursorEvent()

    data class isYOn(val isYOn: Boolean = true) : CursorEvent()
    data class deltaY(val deltaY: String = "") : CursorEvent()
    data class y1(val y1: String = "") : CursorEvent()
    data class y2(val y2: String = "") : CursorEvent()

    // 光标界面是否打开
    data class IsCursorOpen(val isCursorOpen: Boolean = false) : CursorEvent()

    // 更新选中的通道
    data class UpdateSelectedChannel(val selected: ChannelType) : CursorEvent()

}
