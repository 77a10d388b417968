/*
 * Converts sample counts into time text or seconds using the per-sample time in picoseconds.
 * samplesPerPixel gives the time one pixel spans.
 */
package com.brinodex.measure.result

import com.brinodex.measure.algo.vertical.asPix
import com.brinodex.util.convert.UnitConvert
import kotlin.math.abs

interface IReadableTimeContext {
    val sampleTime_pS: Float

    val samplesPerPixel: Float

    // basic
    fun getTimeText(dataLength: Int, stringFor0: String = "0s"): String =
        abs(dataLength).let { int ->
            UnitConvert.getTimeLabel_pS((int * sampleTime_pS).toLong(), stringFor0)
        }.let { if (dataLength < 0) "-$it" else it }

    /**
     * Zero and negative lengths both return stringFor0.
     */
    fun getTimeTextPos(dataLength: Int, stringFor0: String = "0s"): String =
        if (dataLength <= 0) stringFor0 else getTimeText(dataLength, stringFor0)

    fun getTimeSecond(dataLength: Float): Float =
        dataLength * sampleTime_pS / 1_000_000_000_000L

    // time of 1pix
    val minTimeText: String
        get() = getTimeText(samplesPerPixel.asPix())

    // for freq
    val maxFrequency: Long
        get() = Long.MAX_VALUE

    val channel: Int
}
