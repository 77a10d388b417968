/*
 * Immutable pair of X and Y cursor lines with on flags, defaulting to ±200 and ±50.
 */
package com.brinodex.cursor

data class CursorGroup(
    val x1:Int = 200,
    val x2:Int = -200,
    val isXOn:Boolean = true,

    val y1:Int = 50,
    val y2:Int = -50,
    val isYOn:Boolean = true
) {
    override fun toString(): String {
        return "x1:$x1,x2:$x2,y1:$y1,Y2:$y2,isXOn:$isXOn,isYOn:$isYOn"
    }
}
