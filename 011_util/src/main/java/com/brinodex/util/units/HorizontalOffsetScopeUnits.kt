package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getK
import com.brinodex.util.getM
import com.brinodex.util.getT

class HorizontalOffsetScopeUnits {
    companion object {
        fun get(): Map<Int, UnitCell> {
            // Raw values count picoseconds. Each index must keep the factor order set by the
            // getK…getT chain.
            return mapOf(
                0 to UnitCell("ps", 1L),
                1 to UnitCell("ns", getK(1)),
                2 to UnitCell("us", getM(1)),
                3 to UnitCell("ms", getG(1)),
                4 to UnitCell("s", getT(1)),
                5 to UnitCell("ks", getT(1000)),
                6 to UnitCell("Ms", getT(1000000)),
            )
        }
    }
}
