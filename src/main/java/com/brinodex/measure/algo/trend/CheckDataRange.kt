/*
 * A sample array with the bounds and step for one scan; only start is mutable.
 */
package com.brinodex.measure.algo.trend

data class CheckDataRange(
    var start: Int,
    val end: Int,
    val step: Float,
    val data: IntArray
)
