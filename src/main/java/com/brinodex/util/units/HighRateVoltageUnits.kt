/*
 * Unit table for the symbol "V", built by the shared buildHighRateUnits helper.
 */
package com.brinodex.util.units

class HighRateVoltageUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return buildHighRateUnits("V")
        }
    }
}
