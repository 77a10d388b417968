/*
 * Estimates a waveform's period from its offset samples. computePeriod collects up to
 * PeriodCheckMax same-direction threshold crossings. The mean spacing between the first and last
 * crossing gives the period in samples. The span of the first cycle yields its RMS, sum and mean.
 * When the cycle count is outside 1..screenPix, the period is -1 and the statistics stay 0.
 */
package com.brinodex.measure.algo.horizontal

import com.brinodex.measure.MeasureLogType
import com.brinodex.measure.algo.computeRMS
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo

object Cycle {
    fun measure(channelMeasureInfo: ChannelMeasureInfo, context: CycleContext): CycleResult {
        val dataToOffset = channelMeasureInfo.dataToOffset
        val screenPix = channelMeasureInfo.screenPix

        val cyc_group = computePeriod(
            context.cycleStartPosition,
            dataToOffset,
            dataToOffset.size,
            context,
            PeriodCheckMax
        )

        var period = 0f
        var cycleRms = 0f
        var cycleSum = 0
        var cycleMean = 0f

        val win_cyc_counter = cyc_group.size - 1
        // At least two bounds are needed. With bounds [10, 50, 90, 130] the count is 3, and the
        // period is (130 - 10) / 3 = 40 samples.
        if (win_cyc_counter in 1..screenPix) {
            val win_data_counter = cyc_group.last() - cyc_group.first()
            MeasureLogType.ADCCycles.logi("win_data_counter: $win_data_counter, win_cyc_counter: $win_cyc_counter, len: ${dataToOffset.size}")
            period = win_data_counter.toFloat() / win_cyc_counter
            //截取波形数据
            val cycle1st = cyc_group[0] until cyc_group[1]
            val rms = computeRMS(dataToOffset, cycle1st)
            cycleRms = rms.first
            cycleSum = 0
            cycle1st.forEach { cycleSum += dataToOffset[it] }
            cycleMean = cycleSum.toFloat() / (cycle1st.last - cycle1st.first + 1)
        } else {
            //too less cycles, 波的个数太少
            MeasureLogType.ADCCycles.logi("win_cyc_counter: $win_cyc_counter, screenPix: $screenPix, len: ${dataToOffset.size}")
            period = -1f
        }

        MeasureLogType.ADCCycles.logi("computePeriod: $period, cycleMean: $cycleMean, offsetOfAdcData: ${channelMeasureInfo.offsetOfAdcData}, delta: ${cycleMean -channelMeasureInfo.offsetOfAdcData}")
        return CycleResult(
            cyc_group,
            period,
            cycleRms,
            cycleSum,
            cycleMean
        )
    }
}
