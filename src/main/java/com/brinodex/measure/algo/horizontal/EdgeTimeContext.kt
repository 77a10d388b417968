/*
 * Sample stride and the low/high levels that EdgeTimes.measure crosses to time edges.
 */
package com.brinodex.measure.algo.horizontal

data class EdgeTimeContext(
    val step: Float,

    val edgeTimeThresholdLow: Float,
    val edgeTimeThresholdHigh: Float
)
