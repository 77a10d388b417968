/*
 * Declares the handlers that gestures call to change scope settings. Most take a signed delta
 * whose sign gives the direction. Direct setters and getters for scales, offsets and per-channel
 * values follow them.
 */
package home.draw.waveformscope.datacenter

import com.brinodex.cursor.CursorLineType

import home.draw.waveformscope.gesture.PhaseScaleLineType
import home.draw.widget.ChannelType

interface IEventHandler {
    /**
     * 参数: 改变了多少档 正负号对应方向
     */
    fun channelScaleChangeHandle(scaleIndexDelta:Int)
    /**
     * 参数: 改变了多少偏移 正负号对应方向
     */
    fun channelOffsetChangeHandle(offsetDelta:Int)
    //改变了选择的通道
    fun channelSelectedChangeHandler(type:ChannelType)
    /**
     * Moves the trigger level by a signed number of chart pixels (up positive).
     */
    fun triggerLevelChangeHandle(levelDelta:Int)
    /**
     * 参数: 时基档位改变了 正负号对应方向
     */
    fun horizontalScaleChangeHandle(scaleIndexDelta:Int)
    /**
     * This takes a signed shift of the horizontal offset as an Int.
     */
    fun horizontalOffsetChangeHandle(offsetDelta:Int)
    /**
     * Unlike its Int neighbours, this handler takes its delta as a Double.
     */
    fun horizontalZoomOffsetChangeHandleBeTransform(offsetDelta:Double)
    /**
     * diff is a signed move of the cursor line selected by lineType.
     */
    fun cursorLineValueChangeHandler(diff:Int,lineType: CursorLineType)
    fun decodeValueChangeHandler(num:Int,diff:Int)
    //按下状态变化handle
    fun cursorPressChangeHandler(press: Boolean)
    fun phaseScalePressChangeHandler(press: Boolean)
    //选择的光标变化handle
    fun cursorLineChooseChangeHandler(cursorLineChoose: CursorLineType)
    /**
     * diff is a signed move of the phase scale line selected by lineType.
     */
    fun phaseScaleLineValueChangeHandler(diff:Int,lineType: PhaseScaleLineType)
    /**
     * These setters take an absolute scale value, not a delta like the handlers above.
     */
    fun setHorScale(scale:Int)
    fun setVerticalScale(scale:Int)
    /**
     * Returns one Float per ChannelType.
     */
    fun getChannelData(): Map<ChannelType, Float>
    fun getChannelOffset(first: ChannelType): Int
    fun getChannelOffset2(first: ChannelType): Int
    fun getHorScale(): Float
    fun getTimebaseOffset(): Float

}
