/*
 * Length is to minus from and is negative when to comes first.
 */
package com.brinodex.measure.algo

data class DelayPair(val from: Int, val to: Int) {
    val length = to - from
}
