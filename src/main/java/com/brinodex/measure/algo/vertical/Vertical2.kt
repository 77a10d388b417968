package com.brinodex.measure.algo.vertical

import com.brinodex.measure.algo.computeRMS
import com.brinodex.measure.algo.computeStandardDeviation
import com.brinodex.measure.algo.computeSum

/**
 * Sum (area), RMS and standard deviation over the offset-free data; [VerticalResults2.average] is
 * the screen average handed over with the data (offset included), as [VerticalResult] expects.
 */
object Vertical2 {
    fun measure(channelMeasureInfo: ChannelMeasureInfo): VerticalResults2 {
        val data = channelMeasureInfo.dataToOffset
        val range = data.indices
        val sum = computeSum(data, range)
        val (rms, squareSum) = computeRMS(data, range)
        val average = channelMeasureInfo.average
        val stdDev = computeStandardDeviation(average - channelMeasureInfo.offsetOfAdcData, data, range)
        return VerticalResults2(sum, rms, squareSum, average, stdDev)
    }
}
