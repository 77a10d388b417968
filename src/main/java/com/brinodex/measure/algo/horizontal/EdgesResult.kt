/*
 * Keeps only edges with positive width and splits them into start positions of positive and
 * negative edges.
 */
package com.brinodex.measure.algo.horizontal

data class EdgesResult(private val edges: List<TimeRange>) {
    val rises = edges.filter { it.type === Polarity.Positive && it.width() > 0 }.map { it.start }
    val falls = edges.filter { it.type === Polarity.Negative && it.width() > 0 }.map { it.start }
}
