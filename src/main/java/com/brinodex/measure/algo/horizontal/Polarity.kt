/*
 * Signal polarity: positive, negative, or Unknown as a third value.
 */
package com.brinodex.measure.algo.horizontal

/**
 * 极性
 */
enum class Polarity {
    /**
     * 正极性
     */
    Positive,

    /**
     * 负极性
     */
    Negative,
    Unknown
}
