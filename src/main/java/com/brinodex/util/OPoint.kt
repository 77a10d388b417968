package com.brinodex.util

/**
 * A point in whole pixels. The Float constructor drops fractions toward zero.
 */
data class OPoint(val x: Int, val y: Int) {
    constructor(x: Float, y: Float) : this(x.toInt(), y.toInt())
}
