/*
 * Builds the standard seven-entry unit set with base name W.
 */
package com.brinodex.util.units

class WattUnits {
    companion object {
        fun get():Map<Int,UnitCell>  = buildBaseUnits("W")
    }
}
