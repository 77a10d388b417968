package com.brinodex.measure.algo.trend

import com.brinodex.measure.algo.horizontal.Polarity
import com.brinodex.measure.algo.horizontal.TimeRange

/**
 * Mirror of [PositivePulseChecker] for data that starts high: a negative pulse, then a positive
 * one.
 */
class NegativePulseChecker(middleWindow: MiddleWindow) : PulseChecker(
    listOf(
        TrendPhase(TrendType.Init) { false },
        TrendPhase(TrendType.Fall) { it <= middleWindow.mid },
        TrendPhase(TrendType.Base) { it <= middleWindow.low },
        TrendPhase(TrendType.Raise) { it >= middleWindow.mid },
        TrendPhase(TrendType.Top) { it >= middleWindow.high },
        TrendPhase(TrendType.ReFall) { it <= middleWindow.mid },
    )
) {
    override fun getPulseWidth(): Pair<TimeRange, TimeRange> {
        val pWidth = between(TrendType.Raise, TrendType.ReFall)
        val nWidth = between(TrendType.Fall, TrendType.Raise)
        return TimeRange(Polarity.Positive, pWidth) to TimeRange(Polarity.Negative, nWidth)
    }

    // The next pulse restarts from the Top record, where the signal rose to high.
    override fun getResetPosition(): Int = findRecordIndex(TrendType.Top)
}
