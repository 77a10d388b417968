/*
 * Holds top and base levels with a validity flag; amplitude is their absolute difference.
 */
package com.brinodex.measure.algo.vertical

import kotlin.math.abs

data class VerticalResults3(val top:Int, val base:Int, val valid:Boolean) {
    val amplitude = abs(top - base)
}
