/*
 * Carries edge time ranges plus rise and fall times and their start values.
 */
package com.brinodex.measure.algo.horizontal

data class EdgeTimesResult(
    val edge_times: List<TimeRange>, val raiseTime: Int, val fallTime: Int,
    val raiseStart: Int, val fallStart: Int,
) {
}
