/*
 * Symbol-free unit table whose values grow by 1000 per key, from 1 up to 1000000000.
 */
package com.brinodex.util.units

class EmptyUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("", 1L),
            1 to UnitCell("k", 1000L),
            2 to UnitCell("M", 1000000L),
            3 to UnitCell("G", 1000000000L)
        )
    }
}
