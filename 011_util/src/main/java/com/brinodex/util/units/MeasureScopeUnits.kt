package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getK
import com.brinodex.util.getM
import com.brinodex.util.getT

class MeasureScopeUnits {
    companion object {
        fun get(channelUnit: String): Map<Int, UnitCell> {
            // Raw values count pico channel units, and the bare unit is at index 4.
            return mapOf(
                0 to UnitCell('p'+channelUnit, 1L),
                1 to UnitCell('n'+channelUnit, getK(1)),
                2 to UnitCell('u'+channelUnit, getM(1)),
                3 to UnitCell('m'+channelUnit, getG(1)),
                4 to UnitCell(channelUnit, getT(1)),
                5 to UnitCell('k'+channelUnit, getT(1000)),
                6 to UnitCell('M'+channelUnit, getT(1000000)),
            )
        }
    }
}
