/*
 * Finds top and base levels over an index range of the 16-bit value map. Each end of the range
 * gives ampSmoothEndPoints entries, and findGroup picks the window of neighbouring entries with
 * the largest total count. Each chosen window is reduced to a weighted average, and the two
 * results go into a VerticalResults3.
 */
package com.brinodex.measure.algo.vertical

import com.brinodex.measure.MeasureCustomConfig
import com.brinodex.measure.MeasureLogType

/**
 * Top/base levels for the launch QC bandwidth measurement,
 * taken as weighted averages over a 16-bit value map.
 */
class WeightedAverageForLaunchQCBandwidth(private val mapFor16bits: IntArray) {

    /**
     * Picks the window of [MeasureCustomConfig.ampSmoothExtend] entries with the largest total count.
     */
    private fun findGroup(
        array: List<ValueCount>,
        customConfig: MeasureCustomConfig
    ): List<ValueCount> {
        // Builds one window of ampSmoothExtend entries for each start index below
        // ampSmoothGroupNum, paired with its count sum. The array must hold groupNum - 1 + extend
        // entries, or subList throws; e.g. counts [1,5,3,2], groupNum 2, extend 2 give sums 6 and
        // 8.
        val groupPairs = array.take(customConfig.ampSmoothGroupNum)
            .mapIndexed { i, _ ->
                array.subList(i, i + customConfig.ampSmoothExtend).let { it to it.sumOf { it.count } }
            }
        // On a tie the first window wins; the !! throws if no window was built.
        return groupPairs.maxByOrNull { (_, sum) -> sum }!!.first
    }

    fun findHits(
        range: IntRange,
        customConfig: MeasureCustomConfig,
    ): VerticalResults3 {
        val baseFragment = mapFor16bits.transformBetween(
            range.first,
            range.first + customConfig.ampSmoothEndPoints
        ) { index, value -> ValueCount(index, value) }

        // Has the same width as the base fragment, with the end bound one past range.last so that
        // the last index is covered.
        val topFragment = mapFor16bits.transformBetween(
            range.last - customConfig.ampSmoothEndPoints + 1,
            range.last + 1
        ) { index, value -> ValueCount(index, value) }

        MeasureLogType.MapBits.logi("baseArray: ${baseFragment.groupMsg()}")
        MeasureLogType.MapBits.logi("topArray: ${topFragment.groupMsg()}")

        val baseExtend = findGroup(baseFragment, customConfig)
        val topExtend = findGroup(topFragment, customConfig)

        MeasureLogType.MapBits.logi("baseGroup: ${baseExtend.groupMsg()}")
        MeasureLogType.MapBits.logi("topGroup: ${topExtend.groupMsg()}")

        // The result is always marked valid here.
        return createVerticalResults3ByHitIndexes(
            topExtend.weightedAverage(),
            baseExtend.weightedAverage(),
            true
        )
    }

    private fun List<ValueCount>.groupMsg() = joinToString { it.count.toString() }
}
