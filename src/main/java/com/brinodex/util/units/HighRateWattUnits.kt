/*
 * Unit table for the symbol "W", built by the shared buildHighRateUnits helper.
 */
package com.brinodex.util.units

class HighRateWattUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return buildHighRateUnits("W")
        }
    }
}
