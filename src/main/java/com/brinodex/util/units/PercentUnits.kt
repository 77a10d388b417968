/*
 * Builds a fresh three-entry map from unit index to percent label and ratio, indexed 0 to 2.
 */
package com.brinodex.util.units

import com.brinodex.util.k
import com.brinodex.util.M

class PercentUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("m%", 10L),
                1 to UnitCell("%", 10L.k),
                2 to UnitCell("k%", 10L.M),
            )
        }
    }
}
