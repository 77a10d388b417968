package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class HertzUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            // Raw values count uHz. Hz sits at index 2 with factor 1L.M, which HertzValue
            // relies on.
            return mapOf(
                0 to UnitCell("uHz", 1L),
                1 to UnitCell("mHz", 1L.k),
                2 to UnitCell("Hz", 1L.M),
                3 to UnitCell("kHz", 1L.G),
                4 to UnitCell("MHz", 1L.T),
                5 to UnitCell("GHz", 1000L.T),
            )
        }
    }
}
