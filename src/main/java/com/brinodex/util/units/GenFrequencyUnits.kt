/*
 * Generator frequency table from uHz to MHz at keys 0 to 4; the values after key 0 come from 1L
 * via k, M, G and T.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class GenFrequencyUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("uHz", 1L),
            1 to UnitCell("mHz", 1L.k),
            2 to UnitCell("Hz", 1L.M),
            3 to UnitCell("kHz", 1L.G),
            4 to UnitCell("MHz", 1L.T)
        )
    }
}
