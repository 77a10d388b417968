/*
 * Gathers one channel's horizontal measurement results (cycle, pulse widths, edge times, edges)
 * with its ADC data offset and a too-close flag. It copies often-read values out of the nested
 * results into flat properties. edgeOf picks the rise or fall list by polarity, with an empty list
 * for any other polarity. toString prints the four nested results on indented lines.
 */
package com.brinodex.measure.algo.horizontal

import com.brinodex.util.appendIndent

data class HorizontalResult(
    val channel: Int,
    val offsetOfAdcData: Int,
    val cycleResult: CycleResult,
    val ignoreForTooClose: Boolean,

    val pulseTimesResult: PulseWidthsResult,
    val edgeTimesResult: EdgeTimesResult,
    val edgesResult: EdgesResult,
) {
    /**
     * These values are read once, at construction, from the nested results.
     */
    val cycleBounds: List<Int> = cycleResult.cycleBounds
    val cycleSum = cycleResult.cycleSum
    val cycleRms = cycleResult.cycleRms
    val period = cycleResult.period
    val cycleMean = cycleResult.cycleMean
    val raiseTime = edgeTimesResult.raiseTime
    val fallTime = edgeTimesResult.fallTime

    val rises = edgesResult.rises
    val falls = edgesResult.falls

    fun edgeOf(type: Polarity): List<Int> {
        return when (type) {
            Rise -> rises
            Fall -> falls
            else -> emptyList()
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.appendIndent().appendLine(cycleResult)
        sb.appendIndent().appendLine(pulseTimesResult)
        sb.appendIndent().appendLine(edgeTimesResult)
        sb.appendIndent().appendLine(edgesResult)
        return sb.toString()
    }
}
