package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getK
import com.brinodex.util.getM
import com.brinodex.util.getT

class HertzUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            // Raw values count uHz. Hz sits at index 2 with factor getM(1), which HertzValue
            // relies on.
            return mapOf(
                0 to UnitCell("uHz", 1L),
                1 to UnitCell("mHz", getK(1)),
                2 to UnitCell("Hz", getM(1)),
                3 to UnitCell("kHz", getG(1)),
                4 to UnitCell("MHz", getT(1)),
                5 to UnitCell("GHz", getT(1000)),
            )
        }
    }
}
