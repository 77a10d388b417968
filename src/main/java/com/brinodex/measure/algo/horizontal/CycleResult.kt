/*
 * Cycle bounds, the period in samples (-1 when rejected), and the first cycle's RMS, sum and mean.
 */
package com.brinodex.measure.algo.horizontal

data class CycleResult(
    val cycleBounds: List<Int>,
    val period: Float,
    val cycleRms: Float,
    val cycleSum: Int,
    val cycleMean: Float
)
