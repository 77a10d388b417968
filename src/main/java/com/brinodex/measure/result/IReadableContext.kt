/*
 * Adds volt text to the time context and reuses it to format area from a signed pixel sum.
 */
package com.brinodex.measure.result

import kotlin.math.abs

interface IReadableContext : IReadableTimeContext {
    // for volt
    fun asVoltText(value: Float): String

    // for area
    // sum of pix
    fun getArea(sum: Int): String {
        // The sign is dropped for scaling and added back as a prefix.
        val sumPix = abs(sum)
        return (
                asVoltText((sumPix * sampleTime_pS / 1_000_000_000_000L)) + "s"
                ).let { if (sum < 0) "-$it" else it }
    }
}
