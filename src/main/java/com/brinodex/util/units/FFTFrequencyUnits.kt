/*
 * FFT frequency table: Hz at key 0 with 1L, then kHz and MHz via k and M.
 */
package com.brinodex.util.units

import com.brinodex.util.k
import com.brinodex.util.M

class FFTFrequencyUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("Hz", 1L),
            1 to UnitCell("kHz", 1L.k),
            2 to UnitCell("MHz", 1L.M)
        )
    }
}
