package com.brinodex.measure.algo.vertical

/**
 * A histogram bin ([index]) and how many samples fell into it ([times]).
 */
data class HitTag(val index: Int, val times: Int)
