/*
 * Builds a seven-step prefix ladder for a caller-given channel unit, from 'n' at index 0 to 'G' at
 * index 6. Index 0 has factor 1L, so raw counts are in nano channel units, and the bare unit sits
 * at index 3 with factor 1L.G.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class HighRateMeasureScopeUnit {
    companion object {
        /**
         * Nothing is cached here, so each call builds a new map from channelUnit.
         */
        fun get(channelUnit: String): Map<Int, UnitCell> {
            // Char + String yields a String. If channelUnit is empty, index 3 has an empty label.
            return mapOf(
                0 to UnitCell('n'+channelUnit, 1L),
                1 to UnitCell('u'+channelUnit, 1L.k),
                2 to UnitCell('m'+channelUnit, 1L.M),
                3 to UnitCell(channelUnit, 1L.G),
                4 to UnitCell('k'+channelUnit, 1L.T),
                5 to UnitCell('M'+channelUnit, 1000L.T),
                6 to UnitCell('G'+channelUnit, 1_000_000L.T),
            )
        }
    }
}
