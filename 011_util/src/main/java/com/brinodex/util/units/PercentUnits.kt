package com.brinodex.util.units

import com.brinodex.util.getK
import com.brinodex.util.getM

/**
 * Index 1 ("%") is the base unit of PercentValue. Its ratio matches the factor in
 * createByBaseUnit.
 */
class PercentUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("m%", 10L),
                1 to UnitCell("%", getK(10L)),
                2 to UnitCell("k%", getM(10L)),
            )
        }
    }
}
