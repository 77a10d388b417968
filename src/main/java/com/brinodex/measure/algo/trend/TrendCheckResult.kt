package com.brinodex.measure.algo.trend

import com.brinodex.measure.algo.horizontal.TimeRange

/**
 * One pulse check: where the check stopped, the positive and negative widths, the rising and
 * falling mid-level crossings (-1 when not found) and where the next check should start.
 */
data class TrendCheckResult(
    val endPosition: Int,
    val pWidth: TimeRange,
    val nWidth: TimeRange,
    val rise: Int,
    val fall: Int,
    val resetPosition: Int
)
