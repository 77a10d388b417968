/*
 * Offset unit table holding one entry at key 0, labelled "div" with value 100.
 */
package com.brinodex.util.units

class ChannelOffsetScopeUnits {
    companion object {

        fun get(): Map<Int, UnitCell> = mapOf(0 to UnitCell("div", 100L))
    }
}
