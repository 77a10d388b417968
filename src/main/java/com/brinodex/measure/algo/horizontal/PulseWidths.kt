/*
 * Measures pulse widths and duty cycles on one channel's offset samples. The scan walks the
 * samples with a single shared CheckDataRange. A sample below the low threshold hands the range to
 * the positive-pulse checker, and a sample above the high threshold hands it to the negative-pulse
 * checker. Each checker result is kept, and the scan jumps to that result's reset position. The
 * first result sets the reported widths and duties, and every result adds its widths to the
 * pulse-time list.
 */
package com.brinodex.measure.algo.horizontal

import com.brinodex.measure.MeasureLogType
import com.brinodex.measure.algo.trend.CheckDataRange
import com.brinodex.measure.algo.trend.MiddleWindow
import com.brinodex.measure.algo.trend.NegativePulseChecker
import com.brinodex.measure.algo.trend.PositivePulseChecker
import com.brinodex.measure.algo.trend.TrendCheckResult
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.algo.vertical.asPix

import java.util.LinkedList

object PulseWidths {

    fun measure(
        channelMeasureInfo: ChannelMeasureInfo, context: PulseContext
    ): PulseWidthsResult {
        val offsetData = channelMeasureInfo.dataToOffset
        val step = context.step
        val pulseWidths = LinkedList<TrendCheckResult>()
        var i = 0
        var v = 0
        val ampHalf = context.amplitudeMiddle
        val ampLow = context.pulseThresholdLow
        val ampHigh = context.pulseThresholdHigh
        val l = offsetData.count()

        MeasureLogType.ADCPulse.logi("computeWidth ampHalf: $ampHalf ampLow: $ampLow ampHigh: $ampHigh")

        // Both checkers share one threshold window built from the context values.
        val ampInfo = MiddleWindow(ampHalf, ampLow, ampHigh)
        // This range object is created once, and the loop moves its start, so each checker call
        // sees the current scan position.
        val dataRange = CheckDataRange(i, l, step, offsetData)
        val pchecker = PositivePulseChecker(ampInfo)
        val nchecker = NegativePulseChecker(ampInfo)

        while (i < l) {
            v = offsetData[i]
            if (v < ampLow) {
                val result = pchecker.getFirstWidth(dataRange)
                pulseWidths.add(result)
                // Scanning continues from the checker's reset position rather than from the next
                // sample.
                i = result.resetPosition
            } else if (v > ampHigh) {
                val result = nchecker.getFirstWidth(dataRange)
                pulseWidths.add(result)
                i = result.resetPosition
            } else {
                // Samples within ampLow..ampHigh start no pulse search and advance the scan by
                // one.
                i++
            }
            dataRange.start = i
        }

        // Only the first result decides the reported widths, and with no results both widths are
        // -1.
        val pair = pulseWidths.firstOrNull()?.run {
            pWidth.width() to nWidth.width()
        } ?: (-1 to -1)

        val (pWidth, nWidth) = pair

        MeasureLogType.ADCPulse.logi("$pWidth, $nWidth")

        // A -1 width or a zero total gives -1 for both duties. For example, widths 30 and 70 give
        // duties 0.3 and 0.7.
        val (pDuty, nDuty) = if (pWidth == -1 || nWidth == -1 || (pWidth + nWidth) == 0) {
            -1f to -1f
        } else {
            pWidth.run { toFloat() / (this + nWidth) } to nWidth.run { toFloat() / (pWidth + this) }
        }

        // Takes the positive then the negative width of every result in order, dropping widths
        // that are not above zero.
        val pulseTimes = pulseWidths.flatMap { listOf(it.pWidth, it.nWidth) }.filter { it.width() > 0 }

        return PulseWidthsResult(pulseWidths, pulseTimes, pDuty, nDuty, pWidth, nWidth)
    }

    /**
     * 下一次开始测量的起始点
     * 最多回退10个点
     */
    private fun measureBackStep(
        trendCheckResult: TrendCheckResult,
        l: Int,
        context: PulseContext
    ): Int {
        var i = trendCheckResult.endPosition
        if (l - i > 0) {
            i -= (context.step.asPix() * 10)
            if (i > 0) {
                if (0 <= trendCheckResult.pWidth.length && trendCheckResult.pWidth.length < 10) {
                    i = trendCheckResult.endPosition
                } else if (0 <= trendCheckResult.nWidth.length && trendCheckResult.nWidth.length < 10) {
                    i = trendCheckResult.endPosition
                }
            } else {
                i = trendCheckResult.endPosition
            }
        }
        return i
    }

}
