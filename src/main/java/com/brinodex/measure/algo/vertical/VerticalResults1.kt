/*
 * Holds the screen max and min with their positions, and flags each one past ±32000 as beyond
 * range.
 */
package com.brinodex.measure.algo.vertical

import kotlin.math.absoluteValue

data class VerticalResults1(val maxPosition: Int, val minPosition: Int, val max: Int, val min: Int) {
    val peakPeak = (max - min).absoluteValue
    val beyondMax = max > beyond5Grids
    val beyondMin = min < -beyond5Grids

    companion object {
        //+/-32000就认为超量程
        private const val beyond5Grids = 32000
    }
}
