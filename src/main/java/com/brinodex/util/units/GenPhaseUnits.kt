/*
 * Phase table with one "°" entry at key 0, valued 10.
 */
package com.brinodex.util.units

class GenPhaseUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(0 to UnitCell("°", 10L))
    }
}
