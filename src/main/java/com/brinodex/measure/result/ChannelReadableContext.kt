package com.brinodex.measure.result

import com.brinodex.util.convert.UnitConvert

/**
 * Turns one channel's sample counts and ADC values into time and voltage text.
 * [pixelTime_pS] is the time of one screen pixel, [adcVoltage_pV] the voltage of one ADC step,
 * [maxFrequency] in Hz, [unit] the unit put after voltages (e.g. "V").
 */
class ChannelReadableContext(
    override val channel: Int,
    val dataLength: Int,
    val screenPix: Int,
    val pixelTime_pS: Long,
    override val maxFrequency: Long,
    val adcVoltage_pV: Double,
    val unit: String
) : IReadableContext {
    override val samplesPerPixel: Float = dataLength.toFloat() / screenPix

    override val sampleTime_pS: Float = pixelTime_pS / samplesPerPixel

    override fun asVoltText(value: Float): String = UnitConvert.getVoltageLabel_pU(value * adcVoltage_pV) + unit
}
