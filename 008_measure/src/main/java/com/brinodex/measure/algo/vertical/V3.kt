package com.brinodex.measure.algo.vertical

import com.brinodex.measure.MeasureLogType.MapBits
import com.brinodex.measure.algo.computeStandardDeviation

const val MAJORITY_STANDARD_DEVIATION = 10

const val FIND_MAJORITY_CANDIDATES_COUNT = 5

/**
 * A hit index minus 256 gives a signed coarse value, so index 258 becomes 2, which undoIgnore
 * scales to 256.
 */
const val halfMapLength = 256

//from 不忽略
fun createVerticalResults3ByHitIndexes(
    topIndex: Int,
    baseIndex: Int,
    valid: Boolean
) = VerticalResults3(undoIgnore(topIndex - halfMapLength), undoIgnore(baseIndex - halfMapLength), valid)

/**
 * One tag is always a majority and an empty list never is. Two or more tags qualify only if the
 * spread of their times reaches MAJORITY_STANDARD_DEVIATION.
 */
private fun hasMajority(list: List<HitTag>, tag: String) = when {
    list.size == 1 -> true
    list.size >= 2 -> {
        MapBits.logi("$tag Majorities: ${list.joinToString()}")
        list.map { it.times }.toIntArray().run {
            sum().toFloat().let { averageTimes ->
                averageTimes / list.size
            }.let { average ->
                computeStandardDeviation(average, this, indices).apply {
                    MapBits.logi("$tag has Majority stdDev: $this")
                } >= MAJORITY_STANDARD_DEVIATION
            }
        }
    }
    else -> false
}
