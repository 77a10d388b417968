/*
 * Pixel positions of the four cursor lines, passed to the gesture handler.
 */
package home.draw.waveformscope.gesture

data class CursorPoints(
    val x1Point: Int = -1,
    val x2Point: Int = -1,
    val y1Point: Int = -1,
    val y2Point: Int = -1
)
