package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getK
import com.brinodex.util.getM

class TriggerTimeOffsetScopeUnit {
    companion object {
        /**
         * The stored Long is in nanoseconds, since "ns" has ratio 1. Larger units scale by getK,
         * getM and getG of 1.
         */
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("ns", 1L),
                1 to UnitCell("us", getK(1L)),
                2 to UnitCell("ms", getM(1L)),
                3 to UnitCell("s", getG(1L)),
            )
        }
    }
}
