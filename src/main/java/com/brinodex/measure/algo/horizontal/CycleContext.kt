/*
 * Inputs for a cycle scan: start sample, pkMiddle, and the low/high levels computePeriod uses.
 */
package com.brinodex.measure.algo.horizontal

data class CycleContext(
    val cycleStartPosition: Int,
    //vertical
    val pkMiddle: Float,

    val periodThresholdLow: Float,
    val periodThresholdHigh: Float,
)
