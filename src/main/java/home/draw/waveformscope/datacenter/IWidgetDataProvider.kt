/*
 * Answers what the on-chart widgets need when drawing. It gives where channel, trigger, math and
 * navigation markers sit and whether each one is shown. It also supplies the text measurer for
 * their labels.
 */
package home.draw.waveformscope.datacenter

import androidx.compose.ui.text.TextMeasurer

import home.draw.base.ChartDefine
import home.draw.widget.ChannelType
import home.right.trigger.TriggerLevelMode

/**
 * 波形的UI数据都从这里提供
 */
interface IWidgetDataProvider {
    val  chartDefine: ChartDefine
    //通道顺序列表
    fun getChannelOrderList():List<ChannelType>
    //通道偏移
    fun getChannelOffset(type:ChannelType):Int
    /**
     * Per-channel flags, queried by ChannelType, like the offset above.
     */
    fun isChannelEnable(type:ChannelType):Boolean
    fun isChannelSelected(type:ChannelType):Boolean
    /**
     * The horizontal offsets are Long, while the other offsets in this interface are Int.
     */
    fun getHorizontalOffset():Long
    fun getZoomHorizontalOffset():Long
    fun isHorizontalDisplay():Boolean
    //导航指示框的中心位置
    fun getNavigationIndicatorCenter():Int
    fun getNavigationIndicatorLength():Int
    /**
     * The trigger source comes back as an Int, not as a ChannelType.
     */
    fun getTriggerSelectSource():Int
    fun isTriggerMarkDisplay():Boolean
    /**
     * The trigger mark reads its mode, offset and label text from the three calls that follow.
     */
    fun getTriggerLevelMode():TriggerLevelMode
    fun getTriggerMarkOffset():Int
    fun getTriggerLevelText():String
    /**
     * The trigger line has its own display flag and offset, separate from the trigger mark.
     */
    fun isTriggerLineDisplay():Boolean
    fun getTriggerLineOffset():Int
    /**
     * The math trace's marker has a display flag and an Int offset, like the channels.
     */
    fun isMathDisplay():Boolean
    fun getMathOffset():Int
    /** All text measure uses this measureStyle. **/
    fun getTextMeasurer(): TextMeasurer
}
