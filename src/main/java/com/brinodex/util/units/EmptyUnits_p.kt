/*
 * Symbol-free base unit table, built by buildBaseUnits with no symbol.
 */
package com.brinodex.util.units

class EmptyUnits_p {
    companion object {

        fun get(): Map<Int, UnitCell> = buildBaseUnits("")
    }
}
