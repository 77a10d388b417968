/*
 * Returns a fresh seven-entry table of time units, ps at index 0 with ratio 1 up to Ms at index 6,
 * so raw Long values count picoseconds.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class HorizontalOffsetScopeUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("ps", 1L),
                1 to UnitCell("ns", 1L.k),
                2 to UnitCell("us", 1L.M),
                3 to UnitCell("ms", 1L.G),
                4 to UnitCell("s", 1L.T),
                5 to UnitCell("ks", 1000L.T),
                6 to UnitCell("Ms", 1000000L.T),
            )
        }
    }
}
