/*
 * Ordered phase names used to describe a pulse's rise and fall.
 */
package com.brinodex.measure.algo.trend

enum class TrendType {
    Init,
    Raise,
    Top,
    Fall,
    Base,
    ReRaise,
    ReFall
}
