/*
 * Bundles one pulse-width measurement: paired trend results, polarity-tagged time ranges, duty
 * values and widths, with pulse counts and total burst width derived from the ranges.
 */
package com.brinodex.measure.algo.horizontal

import com.brinodex.measure.algo.trend.TrendCheckResult

data class PulseWidthsResult(
    val pulsePairs: List<TrendCheckResult>,
    val pulseTimes: List<TimeRange>,
    val positiveDuty: Float,
    val negativeDuty: Float,
    val positivePulseWidth: Int,
    val negativePulseWidth: Int
) {
    /**
     * 遍历计算脉冲宽度个数
     */
    val pWidthNum get() = pulseTimes.count { it.type == Polarity.Positive }
    val nWidthNum get() = pulseTimes.count { it.type == Polarity.Negative }

    /**
     * 计算脉冲串宽度
     * 空数据为 0，只有一个元素时取其宽度，否则为所有宽度之和
     */
    val burstWidth by lazy {
        // Computed once on first read; widths 5 and 7 give 12, and a range with a negative start
        // or end adds -1.
        when (pulseTimes.size) {
            0 -> 0
            1 -> pulseTimes[0].width()
            else -> pulseTimes.sumOf { it.width() }
        }
    }
}
