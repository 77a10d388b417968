/*
 * Degree unit table from m° to k°, with values built from 10L rather than 1L.
 */
package com.brinodex.util.units

import com.brinodex.util.k
import com.brinodex.util.M

class DegreeUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("m°", 10L),
            1 to UnitCell("°", 10L.k),
            2 to UnitCell("k°", 10L.M)
        )
    }
}
