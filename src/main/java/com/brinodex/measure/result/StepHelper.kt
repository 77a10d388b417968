/*
 * Predicates that judge whether horizontal timing results are too small to report, comparing
 * period, rise and fall times against a step or step.asPix().
 */
package com.brinodex.measure.result

import com.brinodex.measure.algo.horizontal.HorizontalResult
import com.brinodex.measure.algo.vertical.asPix

fun shouldIgnoreForTooClose(period: Float, step: Float) : Boolean {
    val pixPeriod = 5 * step.asPix()
    // The period is truncated to Int, so negative periods fall outside the range and return false.
    return period.toInt() in 0..pixPeriod
}

fun HorizontalResult.periodUnknown(step: Float): Boolean {
    // Unknown when the period is non-positive, or when rise and fall both fit in one step and the
    // period in five steps.
    if ((raiseTime <= step && fallTime <= step && period <= step * 5 ) ||
        period <= 0f) {
        return true
    }
    return false
}

fun HorizontalResult.raiseLessThan1Pix(step: Float): Boolean {
    val pixStep = step.asPix()
    return raiseTime in 0..pixStep
}

fun HorizontalResult.fallLessThan1Pix(step: Float): Boolean {
    val pixStep = step.asPix()
    return fallTime in 0..pixStep
}
