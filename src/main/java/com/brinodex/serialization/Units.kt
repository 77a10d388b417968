package com.brinodex.serialization

/**
 * Time in picoseconds, as the navigation interfaces hold it.
 */
typealias pS = Long

/**
 * Offset on the navigation ruler, as an integer.
 */
typealias IntegerScaleValue = Long
