/*
 * Percent table holding one "%" entry at key 0, valued 10.
 */
package com.brinodex.util.units

class GenPercentUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(0 to UnitCell("%", 10L))
    }
}
