package home.draw.waveformscope.gesture

import home.draw.widget.ChannelType
import kotlin.ranges.IntRange

/**
 * 用于 [WaveformLayerGestureHandler] 获取各通道波形在指定 x 坐标处的 y 范围
 */
interface WaveformProvider {
    /**
     * Ranges are inclusive at both ends. An empty map means nothing can be selected.
     */
    fun getChannelsYByX(x:Int):Map<ChannelType,IntRange>
}
