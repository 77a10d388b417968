package com.brinodex.measure.algo.trend

/**
 * One phase of a trend: it is reached at the first sample for which [predicate] holds.
 */
class TrendPhase(val type: TrendType, val predicate: (Int) -> Boolean)
