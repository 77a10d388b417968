/*
 * Voltage limit table from nV to kV at keys 0 to 4; the values after key 0 come from 1L via k, M,
 * G and T.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class DvmLimitScopeUnits {
    companion object {

        fun get() = mapOf(
            0 to UnitCell("nV", 1L),
            1 to UnitCell("uV", 1L.k),
            2 to UnitCell("mV", 1L.M),
            3 to UnitCell("V", 1L.G),
            4 to UnitCell("kV", 1L.T)
        )
    }
}
