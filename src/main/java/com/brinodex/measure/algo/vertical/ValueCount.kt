package com.brinodex.measure.algo.vertical

/**
 * A histogram bin ([index]) with its sample [count].
 */
data class ValueCount(val index: Int, val count: Int)

/**
 * Maps the entries from [from] until [toExclusive]; indexes outside the array count as 0.
 */
fun <R> IntArray.transformBetween(from: Int, toExclusive: Int, transform: (index: Int, value: Int) -> R): List<R> =
    (from until toExclusive).map { transform(it, getOrElse(it) { 0 }) }

/**
 * Count-weighted mean bin index, e.g. (10, 1) and (12, 3) give 11 (integer division).
 * With no counts at all, the first index is returned.
 */
fun List<ValueCount>.weightedAverage(): Int {
    val total = sumOf { it.count.toLong() }
    if (total == 0L) return first().index
    return (sumOf { it.index.toLong() * it.count } / total).toInt()
}
