package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getK
import com.brinodex.util.getM
import com.brinodex.util.getT

class HighRateMeasureScopeUnit {
    companion object {
        fun get(channelUnit: String): Map<Int, UnitCell> {
            // Char + String yields a String. If channelUnit is empty, index 3 has an empty label.
            return mapOf(
                0 to UnitCell('n'+channelUnit, 1L),
                1 to UnitCell('u'+channelUnit, getK(1)),
                2 to UnitCell('m'+channelUnit, getM(1)),
                3 to UnitCell(channelUnit, getG(1)),
                4 to UnitCell('k'+channelUnit, getT(1)),
                5 to UnitCell('M'+channelUnit, getT(1000)),
                6 to UnitCell('G'+channelUnit, getT(1_000_000)),
            )
        }
    }
}
