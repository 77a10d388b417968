/*
 * Step, amplitude midpoint and high/low thresholds for an edge measurement.
 */
package com.brinodex.measure.algo.horizontal

data class EdgeContext(
    val step: Float,
    val amplitudeMiddle: Float,

    val edgeThresholdHigh: Float,
    val edgeThresholdLow: Float
)
