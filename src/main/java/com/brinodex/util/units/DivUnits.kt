/*
 * Division unit table with a single "div" entry valued 100.
 */
package com.brinodex.util.units

class DivUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(0 to UnitCell("div", 100L))
    }
}
