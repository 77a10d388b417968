package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getK
import com.brinodex.util.getM
import com.brinodex.util.getT

class GenFrequencyUnits {
    companion object {

        /**
         * The finest cell is uHz with factor 1. The converter keeps six decimals.
         */
        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("uHz", 1L),
            1 to UnitCell("mHz", 1L.K),
            2 to UnitCell("Hz", 1L.M),
            3 to UnitCell("kHz", 1L.G),
            4 to UnitCell("MHz", 1L.T)
        )
    }
}
