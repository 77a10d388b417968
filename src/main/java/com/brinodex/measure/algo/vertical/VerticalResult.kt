/*
 * Combines the three partial results into one channel's vertical measurement. The screen values
 * come straight from v1, v2 and v3. The same values minus offsetOfAdcData give the offset-free
 * max, min, average, top and base. Overshoot, preshoot and the validity flags are all derived from
 * these offset-free values, so offsetOfAdcData must equal the offset still present in the partial
 * results.
 */
package com.brinodex.measure.algo.vertical

import com.brinodex.util.appendIndent
import kotlin.math.absoluteValue

data class VerticalResult(
    val offsetOfAdcData: Int = 0,
    val dataLength: Int = 0,//data.length

    val v1: VerticalResults1,
    val v2: VerticalResults2,
    val v3: VerticalResults3
) {
    val maxPosition = v1.maxPosition
    val minPosition = v1.minPosition
    val screenMax = v1.max
    val screenMin = v1.min
    val screenAverage = v2.average
    val screenTop = v3.top
    val screenBase = v3.base

    //去掉offsetOfAdcData
    val max = v1.max - offsetOfAdcData
    val min = v1.min - offsetOfAdcData
    val average = v2.average - offsetOfAdcData
    val top = v3.top - offsetOfAdcData
    val base = v3.base - offsetOfAdcData

    val pkMiddle = (max + min) / 2f
    /**
     * This is a fraction of v3.amplitude, with -1 marking zero amplitude. For example, max 600,
     * top 500 and amplitude 400 give 0.25.
     */
    val overshoot = if (v3.amplitude == 0) -1f else (max - top).toFloat() / v3.amplitude
    val preshoot = if (v3.amplitude == 0) -1f else (base - min).toFloat() / v3.amplitude

    val cycleStartPosition by lazy {
        (if ((max - average).absoluteValue >= (min - average).absoluteValue)
            v1.maxPosition else v1.minPosition).let {
            // A position in the second half of dataLength falls back to 0.
            if (it < (dataLength / 2)) it else 0
        }
    }

    fun info() = buildString {
        appendIndent().append(v1).append('\n')
        appendIndent().append(v2).append('\n')
        appendIndent().append(v3).append('\n')
        append("offsetOfAdcData: $offsetOfAdcData, ")
        append("max: $max, ")
        append("min: $min, ")
        append("average: $average, ")
        append("top: $top, ")
        append("base: $base")
            .append('\n')

    }

    private val topBaseSame = top == base
    private val maxMinSame = max == min
    val anyBeyond = v1.beyondMax || v1.beyondMin
    /**
     * Top and max are compared at bin resolution. Flat data, or equal top and base, also
     * invalidate both.
     */
    val topInvalid = ignoreLowBits(top) > ignoreLowBits(max) || maxMinSame || topBaseSame
    val baseInvalid = ignoreLowBits(base) < ignoreLowBits(min) || maxMinSame || topBaseSame

    val amplitudeInvalid = topInvalid || baseInvalid

    override fun toString(): String {
        return "VerticalResult(offsetOfAdcData=$offsetOfAdcData, dataLength=$dataLength, v1=$v1, v2=$v2, v3=$v3)"
    }
}
