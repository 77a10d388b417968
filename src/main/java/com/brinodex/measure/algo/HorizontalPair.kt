/*
 * Holds channel A's and channel B's horizontal results, destructured by the delay functions.
 */
package com.brinodex.measure.algo

import com.brinodex.measure.algo.horizontal.HorizontalResult

data class HorizontalPair(val a: HorizontalResult, val b: HorizontalResult)
