/*
 * Holds two Y values, two X values, their deltas and a fraction of delta X, all as strings.
 */
package home.bottom.cursor

data class NormalCursorInfo(
    val y1: String = "",
    val y2: String = "",
    val deltaY: String = "",
    val x1: String = "",
    val x2: String = "",
    val deltaX: String = "",
    val fractionOfDeltaX: String = ""
)
