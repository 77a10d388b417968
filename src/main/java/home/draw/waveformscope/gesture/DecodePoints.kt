/*
 * Y pixel positions of the two decode rows.
 */
package home.draw.waveformscope.gesture

data class DecodePoints(
    val s1Point: Int = -1,
    val s2Point: Int = -1,
)
