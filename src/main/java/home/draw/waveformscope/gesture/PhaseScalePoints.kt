/*
 * Holds the x positions of the two lines, both defaulting to -1.
 */
package home.draw.waveformscope.gesture

data class PhaseScalePoints(
    val x1Point: Int = -1,
    val x2Point: Int = -1
)
