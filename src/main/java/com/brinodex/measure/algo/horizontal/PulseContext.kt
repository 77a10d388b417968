/*
 * Bundles the per-sample time step with the middle, low and high amplitude thresholds.
 */
package com.brinodex.measure.algo.horizontal

data class PulseContext(
    val step: Float, //采样点对应的时间
    val amplitudeMiddle: Float,
    val pulseThresholdLow: Float,
    val pulseThresholdHigh: Float
)
