/*
 * Generator period table from ns to Ms at keys 0 to 5; keys 1 to 4 use 1L with k, M, G and T, and
 * key 5 uses 1000L.T.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class GenPeriodUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("ns", 1L),
            1 to UnitCell("us", 1L.k),
            2 to UnitCell("ms", 1L.M),
            3 to UnitCell("s", 1L.G),
            4 to UnitCell("ks", 1L.T),
            5 to UnitCell("Ms", 1000L.T)
        )
    }
}
