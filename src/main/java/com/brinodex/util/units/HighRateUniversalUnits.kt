/*
 * Unit table for the symbol "U", built by the shared buildHighRateUnits helper.
 */
package com.brinodex.util.units

class HighRateUniversalUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return buildHighRateUnits("U")
        }
    }
}
