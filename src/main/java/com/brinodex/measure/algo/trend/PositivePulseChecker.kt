/*
 * Checks for a positive pulse with six ordered threshold phases and turns the phase positions into
 * a positive and a negative width range.
 */
package com.brinodex.measure.algo.trend

import com.brinodex.measure.algo.horizontal.Polarity
import com.brinodex.measure.algo.horizontal.TimeRange

/**
 * Each phase tests a sample against the window's low, mid or high level; the Init predicate always
 * returns false.
 */
class PositivePulseChecker(middleWindow: MiddleWindow) : PulseChecker(
    listOf(
        TrendPhase(TrendType.Init) { false },
        TrendPhase(TrendType.Raise) { it >= middleWindow.mid },
        TrendPhase(TrendType.Top) { it >= middleWindow.high },
        TrendPhase(TrendType.Fall) { it <= middleWindow.mid },
        TrendPhase(TrendType.Base) { it <= middleWindow.low },
        TrendPhase(TrendType.ReRaise) { it >= middleWindow.mid },
    )
) {
    override fun getPulseWidth(): Pair<TimeRange, TimeRange> {
        // The positive width runs from Raise to Fall, both tested at mid level; the negative width
        // runs from Fall to ReRaise.
        val pWidth = between(TrendType.Raise, TrendType.Fall)
        val nWidth = between(TrendType.Fall, TrendType.ReRaise)
        return TimeRange(Polarity.Positive, pWidth) to TimeRange(Polarity.Negative, nWidth)
    }

    // The reset point is the position recorded for Base, the low-level phase.
    override fun getResetPosition(): Int = findRecordIndex(TrendType.Base)
}
