/*
 * Turns raw numbers into short text labels with metric prefixes for voltage, time, frequency and
 * probe gear values, and parses integer voltage and time labels back into nanovolt and picosecond
 * Longs. Each formatter takes the absolute value, picks the largest threshold it reaches, scales
 * into that range and adds a prefix or unit. The sign is added back separately. Gear values are
 * also converted to and from fixed-point Longs in millionths.
 */
package com.brinodex.util.convert

import java.util.Locale
import kotlin.math.abs

object UnitConvert {

    /**
     * 4321.getProbeGearsString() = 4.32k
     */
    fun getProbeGearsString(gears: Double): String {
        // The sign is dropped and never added back. 4321 reaches the 1e3 tier and becomes "4.32k".
        // Values below 1e-9, zero included, give "?". The format uses the default locale, so the
        // decimal separator can vary.
        val a = abs(gears)
        return when {
            a >= 1e9 -> String.format("%.2f", a / 1000000000) + 'G'
            a >= 1e6 -> String.format("%.2f", a / 1000000) + 'M'
            a >= 1e3 -> String.format("%.2f", a / 1000) + 'k'
            a >= 1 -> String.format("%.2f", a)
            a >= 1e-3 -> String.format("%.2f", a * 1000) + 'm'
            a >= 1e-6 -> String.format("%.2f", a * 1000000) + 'u'
            a >= 1e-9 -> String.format("%.2f", a * 1000000000) + 'n'
            else -> "?"
        }
    }

    /**
     * 单位为p
     */
    fun getVoltageLabel_pU(value: Double): String {
        // The sign comes from the truncated Long, so values between -1 and 0 get no minus sign.
        val str = getSignStr(value.toLong())
        val a = abs(value)
        return when {
            // %g gives six significant digits and substring(0..4) keeps five characters. For
            // example, 1.5e12 scales to 1.5, prints as "1.50000" and becomes "1.500" with no
            // suffix, since 1e12 is the unit tier.
            a >= 1e21 -> str + String.format(Locale.ENGLISH, "%g", a / 1e21).substring(0..4) + 'G' //5000.1625 -> 5000.
            a >= 1e18 -> str + String.format(Locale.ENGLISH, "%g", a / 1e18).substring(0..4) + 'M'
            a >= 1e15 -> str + String.format(Locale.ENGLISH, "%g", a / 1e15).substring(0..4) + 'k'
            a >= 1e12 -> str + String.format(Locale.ENGLISH, "%g", a / 1e12).substring(0..4)
            a >= 1e9 -> str + String.format(Locale.ENGLISH, "%g", a / 1e9).substring(0..4) + 'm'
            a >= 1e6 -> str + String.format(Locale.ENGLISH, "%g", a / 1e6).substring(0..4) + 'u'
            a >= 1000f -> str + String.format(Locale.ENGLISH, "%g", a / 1000f).substring(0..4) + 'n'
            // abs() leaves only non-negative values or NaN, so only NaN reaches the "?" branch.
            a >= 0f -> str + String.format(Locale.ENGLISH, "%g", a.toFloat() / 1f).substring(0..4) + 'p'
            else -> "?"
        }
    }

    /**
     * Uses the same tiers as getVoltageLabel_pU, but the scaled value is truncated to an Int
     * instead of cut to five characters.
     */
    fun getVoltageLabel_pU2(value: Double): String {
        val str = getSignStr(value.toLong())
        val a = abs(value)
        return when {
            a >= 1e21 -> str + String.format(Locale.ENGLISH, "%d", (a / 1e21).toInt()) + 'G' //5000.1625 -> 5000
            a >= 1e18 -> str + String.format(Locale.ENGLISH, "%d", (a / 1e18).toInt()) + 'M'
            a >= 1e15 -> str + String.format(Locale.ENGLISH, "%d", (a / 1e15).toInt()) + 'k'
            a >= 1e12 -> str + String.format(Locale.ENGLISH, "%d", (a / 1e12).toInt())
            a >= 1e9 -> str + String.format(Locale.ENGLISH, "%d", (a / 1e9).toInt()) + 'm'
            a >= 1e6 -> str + String.format(Locale.ENGLISH, "%d", (a / 1e6).toInt()) + 'u'
            a >= 1000f -> str + String.format(Locale.ENGLISH, "%d", (a / 1000f).toInt()) + 'n'
            a >= 0f -> str + String.format(Locale.ENGLISH, "%d", (a.toFloat() / 1f).toInt()) + 'p'
            else -> "?"
        }
    }

    /**
     * 单位为nV
     */
    fun getVoltageLabel_nV(value: Long): String {
        val str = getSignStr(value)
        // Every tier divides a Long by a Double, so the formatting works on a Double. For example,
        // 1_234_567 nV scales to 1.234567, prints as "1.23457" and gives "1.234mV".
        val a = abs(value)
        return when {
            a >= 1_000_000_000_000 ->
                str + String.format(Locale.ENGLISH, "%g", a / 1e12).substring(0..4) + "kV" //5000.1625 -> 5000.
            a >= 1_000_000_000 ->
                str + String.format(Locale.ENGLISH, "%g", a / 1e9).substring(0..4) + 'V'
            a >= 1_000_000 ->
                str + String.format(Locale.ENGLISH, "%g", a / 1e6).substring(0..4) + "mV"
            a >= 1_000 ->
                str + String.format(Locale.ENGLISH, "%g", a / 1e3).substring(0..4) + "uV"
            else ->
                str + String.format(Locale.ENGLISH, "%g", a / 1f).substring(0..4) + "nV"
        }
    }


    /**
     * 把带单位的电压整数标签解析为nV
     */
    fun parseVoltageLabel_nV(value: String): Long {
        // The final character, the unit letter, is removed first, and the prefix letter before it
        // picks the multiplier. Only whole numbers parse. "1.5V" makes toLong throw
        // NumberFormatException, and an empty string makes last() throw.
        val a = value.dropLast(1)
        return when {
            a.last().isDigit() -> a.toLong() * 1_000_000_000 // 181 -> 181000000000nV(即181V)
            a.last() == 'k' -> a.dropLast(1).toLong() * 1_000_000_000_000 // 181k -> 181000000000000nV(即181kV)
            a.last() == 'm' -> a.dropLast(1).toLong() * 1_000_000 //  181m -> 181000000nV(即181mV)
            a.last() == 'u' -> a.dropLast(1).toLong() * 1_000 //  181u -> 181000nV(即181uV)
            else -> a.dropLast(1).toLong()
        }
    }


    /**
     * 单位为ps
     */
    fun getSecondLabel_pS(value: Long): String { //把ps换成s，ms等等的
        // Uses the same scheme as getVoltageLabel_nV with picoseconds, from "ps" up to "s".
        val str = getSignStr(value)
        val tmpValue = abs(value)
        return when {
            tmpValue >= 1_000_000_000_000 ->
                str + String.format(Locale.ENGLISH, "%g", tmpValue / 1e12).substring(0..4) + 's' //5000.1625 -> 5000.
            tmpValue >= 1_000_000_000L ->
                str + String.format(Locale.ENGLISH, "%g", tmpValue / 1e9).substring(0..4) + "ms"
            tmpValue >= 1_000_000 ->
                str + String.format(Locale.ENGLISH, "%g", tmpValue / 1e6).substring(0..4) + "us"
            tmpValue >= 1_000 ->
                str + String.format(Locale.ENGLISH, "%g", tmpValue / 1e3).substring(0..4) + "ns"
            else ->
                str + String.format(Locale.ENGLISH, "%g", tmpValue / 1f).substring(0..4) + "ps"
        }
    }


    private fun getSignStr(sourceValue: Long): String {
        return if (sourceValue < 0) "-" else ""
    }

    /**
     * 单位为ps
     */
    fun getTimeLabel_pS(sourceValue: Long, stringFor0: String = "0s"): String {
        // Zero and negative inputs both return stringFor0, so only positive values reach the
        // scaling below.
        if (sourceValue <= 0) return stringFor0
        val sign = getSignStr(sourceValue)
        val value = abs(sourceValue)
        return when {
            // 1e15 ps is 1000 s, so this tier prints kiloseconds. For example, 2e15 gives
            // "2.000ks".
            value >= 1_000_000_000_000_000 ->
                sign + String.format(Locale.ENGLISH, "%g", value / 1e15).substring(0..4) + "ks" //5000.1625 -> 5000.

            value >= 1_000_000_000_000 ->
                sign + String.format(Locale.ENGLISH, "%g", value / 1e12).substring(0..4) + 's'

            value >= 1_000_000_000 ->
                sign + String.format(Locale.ENGLISH, "%g", value / 1e9).substring(0..4) + "ms"

            value >= 1_000_000 ->
                sign + String.format(Locale.ENGLISH, "%g", value / 1e6).substring(0..4) + "us"

            value >= 1_000 ->
                sign + String.format(Locale.ENGLISH, "%g", value / 1e3).substring(0..4) + "ns"

            else ->
                sign + String.format(Locale.ENGLISH, "%g", value / 1f).substring(0..4) + "ps"
        }
    }


    fun parseTimeLabel_pS(value: String): Long {
        // Mirrors parseVoltageLabel_nV with picosecond multipliers: the trailing 's' is removed
        // and the prefix letter sets the scale.
        val a = value.dropLast(1)
        return when {
            a.last().isDigit() -> a.toLong() * 1_000_000_000_000 // 181 -> 181000000000000ps (即181s)
            a.last() == 'm' -> a.dropLast(1).toLong() * 1_000_000_000 //  181m -> 181000000000ps(即181ms)
            a.last() == 'u' -> a.dropLast(1).toLong() * 1_000_000 //  181u -> 181000000ps(即181us)
            a.last() == 'n' -> a.dropLast(1).toLong() * 1_000 //  181n -> 181000ps(即181ns)
            else -> a.dropLast(1).toLong()
        }
    }


    fun getTimeLabel_mHz(value: Long): String {
        val str = getSignStr(value)
        // Input is in millihertz, so 1000 mHz is 1 Hz. For example, 2_500_000 becomes "2.500kHz".
        val a = abs(value)
        return when {
            a >= 1_000_000_000_000 -> str + String.format(Locale.ENGLISH, "%g", a / 1e12).substring(0..4) + "GHz"//5000.1625 -> 5000.
            a >= 1_000_000_000 -> str + String.format(Locale.ENGLISH, "%g", a / 1e9).substring(0..4) + "MHz"
            a >= 1_000_000 -> str + String.format(Locale.ENGLISH, "%g", a / 1e6).substring(0..4) + "kHz"
            a >= 1_000 -> str + String.format(Locale.ENGLISH, "%g", a / 1e3).substring(0..4) + "Hz"
            else -> str + String.format(Locale.ENGLISH, "%g", a / 1f).substring(0..4) + "mHz"
        }
    }

    /**
     * The conversion truncates toward zero, so 0.5 gives 500000. getProbeLongToDouble reverses it.
     */
    fun getProbeGearsLong(gears: Double) = (gears * 1e6).toLong() // 转换为以1/1000000为单位的整数

    fun getProbeLongToDouble(gears: Long) = gears / 1e6
}
