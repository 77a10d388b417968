/*
 * Single-entry unit table: index 0, labelled A, ratio 100, matching hundredths conversion.
 */
package com.brinodex.util.units

class PowerElectricityUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("A", 100L),
            )
        }
    }
}
