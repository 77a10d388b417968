/*
 * Helpers that fold sample values over an inclusive index range: plain sums, RMS together with its
 * sum of squares, and standard deviation about a caller-supplied average.
 */
package com.brinodex.measure.algo

import com.brinodex.util.recycle.RecycleAdData
import com.brinodex.util.recycle.get

import kotlin.ranges.IntRange

fun computeRMS(data: IntArray, range: IntRange): Pair<Float, Float> {
    var squareSum = 0f
    for (index in range) {
        squareSum += data[index].toFloat() * data[index].toFloat()
    }

    // Divides by the element count; for data [3, 4] over 0..1 the sum of squares is 25, so the
    // result is sqrt(12.5), about 3.54. An empty range gives 0/0, which is NaN.
    val rms = Math.sqrt((squareSum / (range.last - range.first + 1)).toDouble()).toFloat()
    return rms to squareSum
}

fun computeSum(data: IntArray, range: IntRange): Int {
    var sum = 0
    for (index in range) {
        sum += data[index]
    }
    return sum
}

/**
 * Same as computeSum, but it reads through the imported get operator on RecycleAdData.
 */
fun computeAdcSum(data: RecycleAdData, range: IntRange): Int {
    var sum = 0
    for (index in range) {
        sum += data[index]
    }
    return sum
}

/**
 * The average is not checked against the data in range.
 */
fun computeStandardDeviation(average: Float, data: IntArray, range: IntRange): Float {
    var devSum = 0f
    for (index in range) {
        devSum += (data[index] - average) * (data[index] - average)
    }

    val stdDeviation = Math.sqrt((devSum / (range.last - range.first + 1)).toDouble()).toFloat()
    return stdDeviation
}
