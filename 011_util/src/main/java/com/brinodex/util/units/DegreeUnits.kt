package com.brinodex.util.units

import com.brinodex.util.getK
import com.brinodex.util.getM

class DegreeUnits {
    companion object {

        /**
         * Every factor carries 10, so the finest stored step is 1/10 m°.
         */
        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("m°", 10L),
            1 to UnitCell("°", 10L.K),
            2 to UnitCell("k°", 10L.M)
        )
    }
}
