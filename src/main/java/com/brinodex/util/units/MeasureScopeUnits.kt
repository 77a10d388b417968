/*
 * Builds the same seven-entry prefix ladder as HighRateMeasureScopeUnit, one prefix lower, running
 * from 'p' at index 0 to 'M' at index 6. As a result, the bare unit's factor here is 1L.T rather
 * than 1L.G.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class MeasureScopeUnits {
    companion object {
        /**
         * Each label is a Char plus channelUnit, so an empty channelUnit leaves index 4 labelled
         * with an empty string.
         */
        fun get(channelUnit: String): Map<Int, UnitCell> {
            // Raw values count pico channel units, and the bare unit is at index 4.
            return mapOf(
                0 to UnitCell('p'+channelUnit, 1L),
                1 to UnitCell('n'+channelUnit, 1L.k),
                2 to UnitCell('u'+channelUnit, 1L.M),
                3 to UnitCell('m'+channelUnit, 1L.G),
                4 to UnitCell(channelUnit, 1L.T),
                5 to UnitCell('k'+channelUnit, 1000L.T),
                6 to UnitCell('M'+channelUnit, 1000000L.T),
            )
        }
    }
}
