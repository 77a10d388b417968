/*
 * Four-entry time unit table from ns at index 0 up to s at index 3, with ratios built from 1L
 * using k, M and G.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.k
import com.brinodex.util.M

class TriggerTimeOffsetScopeUnit {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("ns", 1L),
                1 to UnitCell("us", 1L.k),
                2 to UnitCell("ms", 1L.M),
                3 to UnitCell("s", 1L.G),
            )
        }
    }
}
