/*
 * Unit table for the symbol "A", built by the shared buildHighRateUnits helper.
 */
package com.brinodex.util.units

class HighRateAmpereUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return buildHighRateUnits("A")
        }
    }
}
