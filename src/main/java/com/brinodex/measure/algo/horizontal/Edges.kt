/*
 * Scans the offset channel samples and turns them into a list of rise and fall edges. At a sample
 * below the middle amplitude, the positive checker finds the next edge; above it, the negative
 * checker does. Each find records a TimeRange and moves the cursor to the position the checker
 * returns. One CheckDataRange is shared by both checkers, and its start is updated every pass, so
 * each search resumes where the scan stopped.
 */
package com.brinodex.measure.algo.horizontal

import com.brinodex.measure.algo.trend.CheckDataRange
import com.brinodex.measure.algo.trend.NegativeEdgesChecker
import com.brinodex.measure.algo.trend.PositiveEdgesChecker
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import java.util.LinkedList

object Edges {
    fun measure(
        channelMeasureInfo: ChannelMeasureInfo,
        context: EdgeContext,
    ): EdgesResult {
        val offsetData = channelMeasureInfo.dataToOffset
        val step = context.step
        val edges = LinkedList<TimeRange>()
        var i = 0
        var v = 0
        val ampHalf = context.amplitudeMiddle
        val high = context.edgeThresholdHigh
        val low = context.edgeThresholdLow
        val l = offsetData.size
        val dataRange = CheckDataRange(i, l, step, offsetData)
        val pchecker = PositiveEdgesChecker(low, high)
        val nchecker = NegativeEdgesChecker(low, high)
        fun Int.backStep(): Any = if (l - this > 0) this - context.step * 2 else this
        while (i < l) {
            v = offsetData[i]
            if (v < ampHalf) {
                val (pos, edge) = pchecker.getFirstWidth(dataRange)
                edges.add(TimeRange(Rise, edge, 1))
                // The cursor jumps to the reported position instead of advancing one sample, so
                // the samples the checker already covered are not scanned again.
                i = pos
            } else if (v > ampHalf) {
                val (pos, edge) = nchecker.getFirstWidth(dataRange)
                edges.add(TimeRange(Fall, edge, 1))
                i = pos
            } else {
                // A sample exactly on the middle matches neither branch, so the scan steps one
                // sample forward.
                i++
            }
            // This keeps the shared range aligned with the cursor before the next checker call.
            dataRange.start = i
        }
        return EdgesResult(edges)
    }
}
