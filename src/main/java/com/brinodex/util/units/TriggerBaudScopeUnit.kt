/*
 * Single-entry unit table: index 0, labelled bps, ratio 1.
 */
package com.brinodex.util.units

class TriggerBaudScopeUnit {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("bps", 1L),
            )
        }
    }
}
