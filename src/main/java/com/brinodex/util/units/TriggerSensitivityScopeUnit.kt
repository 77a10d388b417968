/*
 * Single-entry unit table: index 0, labelled div, ratio 10.
 */
package com.brinodex.util.units

class TriggerSensitivityScopeUnit {
    companion object {
        fun get(): Map<Int, UnitCell> {
            return mapOf(
                0 to UnitCell("div", 10L),
            )
        }
    }
}
