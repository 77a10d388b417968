/*
 * Returns the unit table that buildBaseUnits produces for the label s.
 */
package com.brinodex.util.units

class SecondUnits {
    companion object {
        inline fun get(): Map<Int, UnitCell> {
            return buildBaseUnits("s")
        }
    }
}
