/*
 * FFT vertical grid table with a single "div" entry valued 100.
 */
package com.brinodex.util.units

class FFTVerticalGridUnits {
    companion object {
        fun get() = mapOf(0 to UnitCell("div", 100L))
    }
}
