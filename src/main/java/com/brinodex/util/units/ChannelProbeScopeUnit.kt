/*
 * Probe unit table: keys 0 to 4 hold labels uX to MX, and the values after key 0 are built from 1L
 * by the k, M, G and T extensions.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M
import com.brinodex.util.T

class ChannelProbeScopeUnit {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(
            0 to UnitCell("uX", 1L),
            1 to UnitCell("mX", 1L.k),
            2 to UnitCell("X", 1L.M),
            3 to UnitCell("kX", 1L.G),
            4 to UnitCell("MX", 1L.T)
        )
    }
}
