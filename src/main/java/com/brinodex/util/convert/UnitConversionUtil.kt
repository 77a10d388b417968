package com.brinodex.util.convert

import com.brinodex.util.trim0betweenValueUnit
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * Label texts for values given as Double in a plain unit (ms, Hz, Sa/s, V, a ratio for percent).
 * The unit prefix is the largest one not above the magnitude, the number is rounded half up to a
 * count of significant digits, and a point is always the decimal mark.
 */
object UnitConversionUtil {

    private val timeUnits_mS = listOf(1e-6 to UnitText.NanoSecond, 1e-3 to UnitText.MicroSecond, 1.0 to UnitText.MilliSecond, 1e3 to UnitText.Second)
    private val frequencyUnits = listOf(1.0 to UnitText.Hz, 1e3 to UnitText.KiloHz, 1e6 to UnitText.MegaHz, 1e9 to UnitText.GigaHz)
    private val sampleUnits = listOf(1.0 to "", 1e3 to UnitText.Kilo, 1e6 to UnitText.Mega, 1e9 to UnitText.Giga).map { (r, p) -> r to p + UnitText.SamplePerSecond }
    private val voltageUnits = listOf(1e-9 to UnitText.NanoVolt, 1e-6 to UnitText.MicroVolt, 1e-3 to UnitText.MilliVolt, 1.0 to UnitText.Voltage, 1e3 to UnitText.KiloVolt)

    /**
     * Timebase menu label from milliseconds: 1e-6 gives "1ns", 500.0 "500ms", 1000.0 "1s".
     */
    @JvmStatic
    fun getSimplifiedTimebaseLabel_mS_VDS(value_mS: Double): String = format(value_mS, timeUnits_mS, 3).trim0betweenValueUnit()

    /**
     * Frequency with 4 significant digits and trailing zeros dropped: 1234567.0 gives "1.235MHz".
     */
    @JvmStatic
    fun getSimplifiedFrequencyLabel_Hz(value_Hz: Double): String = format(value_Hz, frequencyUnits, 4).trim0betweenValueUnit()

    /**
     * Frequency read from the hardware counter, shown with 6 significant digits.
     */
    @JvmStatic
    fun getSimplifiedFrequencyLabel_Hz_hwfreq(value_Hz: Double): String = format(value_Hz, frequencyUnits, 6).trim0betweenValueUnit()

    /**
     * Sample rate in samples per second, in the form of SAMPLE_RATE.str: 2.5E8 gives "250MSa/s".
     */
    @JvmStatic
    fun getSimplifiedFrequencyLabel_sample(value_SaPerS: Double): String = format(value_SaPerS, sampleUnits, 4).trim0betweenValueUnit()

    /**
     * A ratio shown as percent with two decimals: 0.1234 gives "12.34%".
     */
    @JvmStatic
    fun getPercent(ratio: Double): String =
        BigDecimal(ratio.toString()).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toPlainString() + UnitText.Percent

    /**
     * Volts with 4 significant digits: 0.01234 gives "12.34mV".
     */
    @JvmStatic
    fun getVoltageLabel_V(value_V: Double): String = format(value_V, voltageUnits, 4)

    private fun format(value: Double, units: List<Pair<Double, String>>, digits: Int): String {
        if (value.isNaN() || value.isInfinite()) return "$value${units.first { it.first == 1.0 }.second}"
        var index = units.indexOfLast { abs(value) >= it.first }.coerceAtLeast(0)
        var text = round(value / units[index].first, digits)
        // Rounding may carry into the next prefix, e.g. 999.96Hz to 4 digits is 1.000kHz.
        if (abs(text.toDouble()) >= 1000 && index < units.lastIndex) {
            index++
            text = round(value / units[index].first, digits)
        }
        return text + units[index].second
    }

    private fun round(scaled: Double, digits: Int): String {
        if (scaled == 0.0) return BigDecimal.ZERO.setScale(digits - 1).toPlainString()
        val integerDigits = abs(scaled).toLong().toString().length
        val decimals = (digits - integerDigits).coerceAtLeast(0)
        return BigDecimal(scaled.toString()).setScale(decimals, RoundingMode.HALF_UP).toPlainString()
    }
}
