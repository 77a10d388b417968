/*
 * Holds the lower-half (base) and upper-half (top) histogram candidates with the candidate limit
 * used.
 */
package com.brinodex.measure.algo.vertical

data class HitInfo(val bases: List<HitTag>, val tops: List<HitTag>, val candidatesCount: Int) {
    override fun toString(): String {
        return "bases: ${bases.joinToString()}, tops: ${tops.joinToString()}, count: $candidatesCount"
    }
}
