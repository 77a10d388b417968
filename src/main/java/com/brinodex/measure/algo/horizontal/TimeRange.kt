/*
 * A polarity-tagged span of sample positions, where end is fixed at construction as start plus
 * length.
 */
package com.brinodex.measure.algo.horizontal

data class TimeRange(
    val type: Polarity,
    val start: Int,
    val length: Int,
) {
    /**
     * Takes a (start, end) pair, so (3, 10) gives start 3 and length 7.
     */
    constructor(type: Polarity, pairOfStartEnd: Pair<Int, Int>) : this(
        type, pairOfStartEnd.first, pairOfStartEnd.second - pairOfStartEnd.first
    )

    val end = start + length

    override fun toString(): String =
        "TR${type.name.substring(0, 3)} ($start..$end)"

    /**
     * 起止位置为负时返回 -1，否则返回长度
     */
    internal fun width() = if (start >= 0 && end >= 0) length else -1
}
