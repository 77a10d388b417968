package com.brinodex.measure.algo.vertical

/**
 * Maximum and minimum of the screen data (offset still included) and where they first occur.
 */
object Vertical1 {
    fun measure(channelMeasureInfo: ChannelMeasureInfo): VerticalResults1 {
        val data = channelMeasureInfo.dataToScreen
        if (data.isEmpty()) return VerticalResults1(0, 0, 0, 0)
        var maxPosition = 0
        var minPosition = 0
        for (i in data.indices) {
            if (data[i] > data[maxPosition]) maxPosition = i
            if (data[i] < data[minPosition]) minPosition = i
        }
        return VerticalResults1(maxPosition, minPosition, data[maxPosition].toInt(), data[minPosition].toInt())
    }
}
