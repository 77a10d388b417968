package com.brinodex.measure.algo.trend

/**
 * The middle level of a signal with the low and high levels around it (offset-free ADC units).
 */
data class MiddleWindow(val mid: Float, val low: Float, val high: Float)
