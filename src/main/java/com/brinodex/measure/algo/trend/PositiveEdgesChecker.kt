package com.brinodex.measure.algo.trend

/**
 * Finds the next rising edge: the signal must first be at or below [low]; the edge is where it
 * then reaches the middle of [low] and [high], and the check stops once it reaches [high].
 */
class PositiveEdgesChecker(low: Float, high: Float) : TrendChecker(
    listOf(
        TrendPhase(TrendType.Init) { false },
        TrendPhase(TrendType.Base) { it <= low },
        TrendPhase(TrendType.Raise) { it >= (low + high) / 2 },
        TrendPhase(TrendType.Top) { it >= high },
    )
) {
    /** (stop position, index of the edge or -1). */
    fun getFirstWidth(range: CheckDataRange): Pair<Int, Int> = check(range) to findRecordIndex(TrendType.Raise)
}
