/*
 * Runs the measurement for each channel with a positive step and returns an AdcResult per channel
 * number. For every channel, the vertical stage runs first: Vertical1, Vertical2 and Vertical3 are
 * measured, Vertical3's top and base are checked against Vertical1's max and min, and
 * makeMeasureVertical combines the results. A HorizontalContext built from that vertical result
 * and the step then drives the horizontal stage. Cycle is always measured there, but edge times,
 * pulse widths and edges are measured only when shouldIgnoreForTooClose does not flag the period
 * against the step.
 */
package com.brinodex.measure

import com.brinodex.measure.algo.AdcResult
import com.brinodex.measure.algo.horizontal.Cycle
import com.brinodex.measure.algo.horizontal.CycleResult
import com.brinodex.measure.algo.horizontal.EdgeTimes
import com.brinodex.measure.algo.horizontal.EdgeTimesResult
import com.brinodex.measure.algo.horizontal.Edges
import com.brinodex.measure.algo.horizontal.EdgesResult
import com.brinodex.measure.algo.horizontal.HorizontalContext
import com.brinodex.measure.algo.horizontal.HorizontalResult
import com.brinodex.measure.algo.horizontal.PulseWidths
import com.brinodex.measure.algo.horizontal.PulseWidthsResult
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.algo.vertical.Vertical1
import com.brinodex.measure.algo.vertical.Vertical2
import com.brinodex.measure.algo.vertical.Vertical3
import com.brinodex.measure.algo.vertical.VerticalResult
import com.brinodex.measure.algo.vertical.makeMeasureVertical
import com.brinodex.measure.algo.vertical.VerticalResults1
import com.brinodex.measure.algo.vertical.VerticalResults2
import com.brinodex.measure.algo.vertical.VerticalResults3
import com.brinodex.measure.result.shouldIgnoreForTooClose
import com.brinodex.util.funcitonal.Either
import com.brinodex.util.funcitonal.Left
import com.brinodex.util.funcitonal.Right

/**
 * 测量工作类
 */
class MeasureDataWorker(
    private val channelMeasureInfos: List<ChannelMeasureInfo>,
    private val customConfig: MeasureCustomConfig = MeasureCustomConfig(
        ampSmoothForBandwidth = false, ampSmoothExtend = 3, ampSmoothGroupNum = 5
    ),
) {

    /**
     * Channels with step of zero or less get no entry; if two infos share a channel number,
     * associate keeps the later one's result.
     */
    fun measure() = channelMeasureInfos.filter { it.step > 0f }.associate {
        it.channel to measureChannel(it, it.step)
    }

    private fun measureChannel(
        channelMeasureInfo: ChannelMeasureInfo,
        step: Float
    ): AdcResult {
        // ====== vertical ======
        val vertical: VerticalResult = measureVertical(channelMeasureInfo)
        MeasureLogType.ADCResultVer.logi(vertical)

        // ====== horizontal ======
        val horizontalContext = HorizontalContext.fromVertical(vertical, step)
        // The horizontal stage reads only the context derived from the vertical result, so the
        // vertical stage must run first.
        val horizontal = measureHorizontal(channelMeasureInfo, horizontalContext)
        MeasureLogType.ADCResultHor.logi(horizontal.rightOrNull())

        // Both branches of the horizontal Either are kept, so consumers of AdcResult must handle
        // the case holding only a cycle result.
        val adcResult = AdcResult(
            measureInfo = channelMeasureInfo,
            verticalResult = vertical,
            horizontalContext = horizontalContext,
            horizontalEither = horizontal
        )
        MeasureLogType.ADCResult.logi(adcResult)

        return adcResult
    }

    /// <returns>返回: 垂直参数测量结果</returns>
    private fun measureVertical(channelMeasureInfo: ChannelMeasureInfo): VerticalResult {
        // ====== first calc ======
        val v1 = Vertical1.measure(channelMeasureInfo)
        val v2 = Vertical2.measure(channelMeasureInfo)

        // ====== second calc ======
        val v3b = Vertical3.measure(channelMeasureInfo, customConfig)
        // The Vertical3 top and base are kept within Vertical1's max and min, or replaced by them
        // when Vertical3 found none.
        val v3 = handleV3(v3b, v1)

        // ====== make item array ======
        return makeMeasureVertical(channelMeasureInfo, v1, v2, v3)
    }

    private fun handleV3(
        v3: VerticalResults3,
        v1: VerticalResults1
    ): VerticalResults3 {
        MeasureLogType.MapBits.logi("v3 $v3")

        // 如果top base没有测量到 则直接使用max/min
        if (!v3.valid) {
            MeasureLogType.MapBits.logi("v3 invalid use max/min")
            // The fallback uses max and min as top and base but leaves valid false, so later steps
            // can tell that no real top or base was measured.
            return VerticalResults3(v1.max, v1.min, valid = false)
        }

        // 满屏波形 高频窄脉冲或高频正弦波 ：当波形top过满屏，或者base过满屏，就取高代低使用max min
        val top = if (v3.top > v1.max) v1.max else v3.top
        // Example: a base of -5.3 with a min of -5.0 becomes -5.0, while a base of -4.9 is kept.
        val base = if (v3.base < v1.min) v1.min else v3.base

        return VerticalResults3(top, base, true)
    }

    /// <returns>返回: 水平参数测量结果</returns>
    private fun measureHorizontal(
        channelMeasureInfo: ChannelMeasureInfo,
        pre: HorizontalContext
    ): Either<CycleResult, HorizontalResult> {
        // pre calc
        val cycleResult = Cycle.measure(channelMeasureInfo, pre.cycleContext)

        // check for mini
        val ignore = shouldIgnoreForTooClose(cycleResult.period, pre.step)
        return if (!ignore) {
            // Each of these measurements takes its own sub-context from pre.
            val edgeTimesResult = EdgeTimes.measure(channelMeasureInfo, pre.edgeTimeContext)
            val pulseWidthsResult = PulseWidths.measure(channelMeasureInfo, pre.pulseContext)
            val edgesResult = Edges.measure(channelMeasureInfo, pre.edgeContext)

            // The ignore value stored here is always false, because this branch runs only when
            // ignore is false.
            Right(
                HorizontalResult(
                    channelMeasureInfo.channel,
                    channelMeasureInfo.offsetOfAdcData,
                    cycleResult,
                    ignore,
                    pulseWidthsResult,
                    edgeTimesResult,
                    edgesResult
                )
            )
        } else {
            // Only the cycle result is returned when the period is flagged as too close to the
            // step; no edge, pulse width or edge time measurement runs.
            Left(cycleResult)
        }
    }
}
