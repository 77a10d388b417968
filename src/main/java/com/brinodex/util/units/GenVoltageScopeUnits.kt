/*
 * Builds a fresh two-entry map per call: "mVpp" with factor 1L, "Vpp" with 1L.k.
 */
package com.brinodex.util.units

import com.brinodex.util.k

class GenVoltageScopeUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("mVpp", 1L),
                1 to UnitCell("Vpp", 1L.k)
            )
        }
    }
}
