/*
 * Returns a fresh two-entry table: mV at index 0 with ratio 1, then V.
 */
package com.brinodex.util.units

import com.brinodex.util.k

class GenVoltageUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("mV", 1L),
                1 to UnitCell("V", 1L.k)
            )
        }
    }
}
