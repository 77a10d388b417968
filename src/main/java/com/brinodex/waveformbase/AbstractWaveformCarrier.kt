package com.brinodex.waveformbase

/**
 * Holds the vertical pixel limits of the window a waveform is drawn in. Pixels outside
 * [lowerLimit, upperLimit] are drawn at the nearer limit.
 */
abstract class AbstractWaveformCarrier {
    var lowerLimit: Int = Int.MIN_VALUE
        protected set
    var upperLimit: Int = Int.MAX_VALUE
        protected set

    /**
     * Takes effect with the next data set.
     */
    open fun setLimit(lower: Int, upper: Int) {
        lowerLimit = minOf(lower, upper)
        upperLimit = maxOf(lower, upper)
    }

    protected fun limit(pixel: Int): Int = pixel.coerceIn(lowerLimit, upperLimit)
}
