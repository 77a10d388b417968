/*
 * Builds the standard seven-entry unit set with base name U.
 */
package com.brinodex.util.units

class UniversalUnits {
    companion object {
        fun get(): Map<Int, UnitCell> = buildBaseUnits("U")
    }
}
