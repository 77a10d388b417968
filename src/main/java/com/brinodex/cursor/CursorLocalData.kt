/*
 * Stores the positions of two vertical (x1, x2) and two horizontal (y1, y2) cursor lines as
 * serializable, immutable state. Each edit goes through copyWith, which returns a new instance
 * instead of mutating this one.
 */
package com.brinodex.cursor

import kotlinx.serialization.Serializable

@Serializable
data class CursorLocalData(val x1: Int = 200,
                           val x2: Int = -200,
                           val y1: Int = 50,
                           val y2: Int = -50,
                           ) {
    /**
     * Moves one line to v. When isLock is true, its partner in the pair shifts by the same amount,
     * so the gap between them stays the same.
     */
    fun copyWith(lineType: CursorLineType, v: Int, isLock: Boolean): CursorLocalData {
        return when (lineType) {
            CursorLineType.X1 -> {
                if (isLock) {
                    val diff = v - x1
                    // Example: with x1=200 and x2=-200, moving X1 to 250 gives a diff of 50, so x2
                    // becomes -150 and the gap stays 400.
                    copy(x1 = v, x2 = x2 + diff)
                } else {
                    copy(x1 = v)
                }
            }
            CursorLineType.X2 -> {
                if (isLock) {
                    val diff = v - x2
                    copy(x1 = x1 + diff, x2 = v)
                } else {
                    copy(x2 = v)
                }
            }
            CursorLineType.Y1 -> {
                if (isLock) {
                    val diff = v - y1
                    copy(y1 = v, y2 = y2 + diff)
                } else {
                    copy(y1 = v)
                }
            }
            CursorLineType.Y2 -> {
                if (isLock) {
                    val diff = v - y2
                    copy(y1 = y1 + diff, y2 = v)
                } else {
                    copy(y2 = v)
                }
            }
        }
    }
}
