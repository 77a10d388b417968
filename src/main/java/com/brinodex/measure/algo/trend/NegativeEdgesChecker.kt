package com.brinodex.measure.algo.trend

/**
 * Finds the next falling edge: the signal must first be at or above [high]; the edge is where it
 * then reaches the middle of [low] and [high], and the check stops once it reaches [low].
 */
class NegativeEdgesChecker(low: Float, high: Float) : TrendChecker(
    listOf(
        TrendPhase(TrendType.Init) { false },
        TrendPhase(TrendType.Top) { it >= high },
        TrendPhase(TrendType.Fall) { it <= (low + high) / 2 },
        TrendPhase(TrendType.Base) { it <= low },
    )
) {
    /** (stop position, index of the edge or -1). */
    fun getFirstWidth(range: CheckDataRange): Pair<Int, Int> = check(range) to findRecordIndex(TrendType.Fall)
}
