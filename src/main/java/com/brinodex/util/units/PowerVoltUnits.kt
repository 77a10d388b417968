/*
 * Single-entry unit table: index 0, labelled V, ratio 100.
 */
package com.brinodex.util.units

class PowerVoltUnits {
    companion object{
      fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("V", 100L),
            )
        }

    }
}
