/*
 * Callbacks for selecting channel or trigger markers and for dragging them by vertical pixel
 * deltas.
 */
package home.draw.waveformscope.gesture

import home.draw.widget.ChannelType

interface WidgetChannelGestureHandlerListener {

    fun onChannelSelect(ch: ChannelType)
    fun onChannelMove(ch:ChannelType,move:Int)

    fun onTriggerSelect(number:Int)
    fun onTriggerMove(number:Int,move:Int)

}
