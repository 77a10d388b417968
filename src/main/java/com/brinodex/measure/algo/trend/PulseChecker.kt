/*
 * A base class for checkers that run a trend check and pack the pulse widths, edges and a restart
 * point into one result.
 */
package com.brinodex.measure.algo.trend

import com.brinodex.measure.algo.horizontal.TimeRange

abstract class PulseChecker(trendPhases: List<TrendPhase>) : TrendChecker(trendPhases) {

    abstract fun getPulseWidth(): Pair<TimeRange, TimeRange>

    /**
     * 获取当前脉冲的重置点，比如正脉冲是从最低点重新开始
     */
    abstract fun getResetPosition(): Int

    fun getFirstWidth(dataRange: CheckDataRange): TrendCheckResult {
        val r = check(dataRange)
        val (rise, fall) = getRiseFall()
        // A negative reset position falls back to the value returned by check, so -1 becomes r.
        val rp = getResetPosition().let { if (it < 0) r else it }

        return getPulseWidth().let { TrendCheckResult(r, it.first, it.second, rise, fall, rp) }
    }
}
