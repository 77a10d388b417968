/*
 * Load table: Ω at key 0 with 1L, and kΩ at 1L.k.
 */
package com.brinodex.util.units

import com.brinodex.util.k

class GenLoadTypeUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("Ω", 1L),
            1 to UnitCell("kΩ", 1L.k)
        )
    }
}
