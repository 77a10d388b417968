package com.brinodex.measure.algo.vertical

import com.brinodex.measure.MeasureCustomConfig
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

/**
 * Top and base levels from a histogram of the screen data (offset included): each sample falls into
 * bin `(value shr MapIgnoreBits) + halfMapLength` of a 2^MapSupportBits map, one bin per pixel.
 * The bins between the lowest and highest used bin are split in half; in each half the most
 * frequent bins (up to FIND_MAJORITY_CANDIDATES_COUNT) are candidates, and the most frequent one
 * gives base (lower half) or top (upper half). The result is valid only when both halves have a
 * majority (see hasMajority), so a flat line or a triangle-like spread is invalid.
 */
object Vertical3 {
    fun measure(channelMeasureInfo: ChannelMeasureInfo, customConfig: MeasureCustomConfig): VerticalResults3 {
        val map = IntArray(1 shl MapSupportBits)
        var lowest = map.size
        var highest = -1
        channelMeasureInfo.dataToScreen.forEach {
            val index = (it.toInt() shr MapIgnoreBits) + halfMapLength
            map[index]++
            if (index < lowest) lowest = index
            if (index > highest) highest = index
        }
        if (highest < 0) return VerticalResults3(0, 0, false)

        if (customConfig.ampSmoothForBandwidth) {
            return WeightedAverageForLaunchQCBandwidth(map).findHits(lowest..highest, customConfig)
        }

        val middle = (lowest + highest) / 2
        fun candidates(range: IntRange) = range.filter { map[it] > 0 }
            .map { HitTag(it, map[it]) }
            .sortedByDescending { it.times }
            .take(FIND_MAJORITY_CANDIDATES_COUNT)

        val hitInfo = HitInfo(candidates(lowest..middle), candidates(middle + 1..highest), FIND_MAJORITY_CANDIDATES_COUNT)
        MapBits.logi("hitInfo: $hitInfo")
        val valid = hasMajority(hitInfo.tops, "top") && hasMajority(hitInfo.bases, "base")
        return createVerticalResults3ByHitIndexes(
            hitInfo.tops.firstOrNull()?.index ?: highest,
            hitInfo.bases.firstOrNull()?.index ?: lowest,
            valid
        )
    }
}
