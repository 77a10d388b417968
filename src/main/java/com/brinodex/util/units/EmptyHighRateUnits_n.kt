/*
 * High-rate unit table from buildHighRateUnits, passing no unit symbol.
 */
package com.brinodex.util.units

class EmptyHighRateUnits_n {
    companion object {

        fun get(): Map<Int, UnitCell> = buildHighRateUnits("")
    }
}
