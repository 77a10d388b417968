/*
 * Turns a raw Long into display text by choosing a unit from an index-keyed table via
 * getAutoFitUnitIndexByValueLong, dividing by that unit's ratio, and formatting under one of three
 * PrecisionType rules; NewUnitConverter keeps the table and settings and sends every call through
 * valueLToValueStrAndUnitStr.
 */
package com.brinodex.util.units

import com.brinodex.util.StringUtils
import java.math.RoundingMode
import java.text.NumberFormat

/**
 * Defaults give an empty table, so formatting falls back to unscaled values with no unit.
 */
open class NewUnitConverter (
    val units: Map<Int, UnitCell> = mapOf(),
    val precisionType: PrecisionType = PrecisionType.KeepDecimalPlaces,
    val decimals: Int = 0,
    val valueZeroUsedUnitIndex: Int = 0
){
    fun valueLToValueStr(valueL: Long): String {
        val result = units.valueLToValueStrAndUnitStr(valueL, precisionType, decimals, valueZeroUsedUnitIndex)
        return result.value
    }

    fun valueLToDisplayText(valueL: Long): String {
        val result = units.valueLToValueStrAndUnitStr(valueL, precisionType, decimals, valueZeroUsedUnitIndex)
        // addComma2 groups the number alone; the unit string is appended unchanged after it.
        return StringUtils.addComma2(result.value) + result.unit
    }

    fun valueLToDisplayTextWithOutThousandSeparator(valueL: Long): String {
        val result = units.valueLToValueStrAndUnitStr(valueL, precisionType, decimals, valueZeroUsedUnitIndex)
        return result.value + result.unit
    }

    fun getAutoFitUnitIndexByValueL(valueL: Long): Int {
        return units.getAutoFitUnitIndexByValueLong(valueL, valueZeroUsedUnitIndex)
    }
}

fun Map<Int, UnitCell>.valueLToValueStrAndUnitStr(
    valueL: Long,
    type: PrecisionType,
    decimals: Int,
    valueZeroUsedUnitIndex: Int = 0
): ValueAndUnit {
    val unitIndex = this.getAutoFitUnitIndexByValueLong(valueL, valueZeroUsedUnitIndex)
    // When the chosen index has no cell, the ratio falls back to 1 and the unit to an empty
    // string, leaving the value unscaled.
    val cell = this[unitIndex]
    val unitRatio = cell?.unitRatio ?: 1L
    val value = valueL.toDouble().div(unitRatio)
    // Grouping is off, so no thousands separator appears; a locale's decimal comma is turned into
    // a dot after formatting.
    val numberFormat = NumberFormat.getNumberInstance().apply { this.isGroupingUsed = false }

    return when (type) {
        PrecisionType.KeepValidNumbers -> {
            // The integer digits decide the fraction digits, keeping about decimals digits in
            // total: 12.345 with decimals 4 has 2 integer digits, so 2 fraction digits give 12.35
            // under HALF_UP.
            val tmpDigits = value.toInt().toString().length
            numberFormat.apply {
                this.roundingMode = RoundingMode.HALF_UP
                this.minimumFractionDigits = decimals - tmpDigits
                this.maximumFractionDigits = decimals - tmpDigits
            }
            val toString = numberFormat.format(value).replace(",", ".")
            ValueAndUnit(toString, cell?.unitStr ?: "")
        }
        PrecisionType.KeepDecimalPlaces -> {
            // The lambda ignores its argument, sets DOWN rounding, and caps fraction digits at the
            // ratio's digit count minus one: with ratio 1000 and decimals 2 it returns 2, so 1234
            // shows as 1.23.
            val decimalsOrNot: (Int) -> Int = {
                numberFormat.roundingMode = RoundingMode.DOWN
                minOf(unitRatio.toString().length - 1, decimals)
            }
            val digits = decimalsOrNot(0)
            numberFormat.apply {
                this.minimumFractionDigits = digits
                this.maximumFractionDigits = digits
            }
            val toString = numberFormat.format(value).replace(",", ".")

            ValueAndUnit(toString, cell?.unitStr ?: "")
        }
        PrecisionType.Minimalism -> {
            val digits = minOf(unitRatio.toString().length - 1, decimals)
            numberFormat.apply {
                this.minimumFractionDigits = digits
                this.maximumFractionDigits = digits
                this.roundingMode = RoundingMode.HALF_UP
            }
            val rounded = numberFormat.format(value).replace(",", ".")
            // Re-parsing drops trailing zeros: "1.50" becomes "1.5", and "2.00" becomes "2.0",
            // which dropPointZero trims to "2".
            val reparsed = rounded.toDouble().toString()
            val dropPointZero = { tmpValuePoint: String ->
                if (tmpValuePoint.endsWith(".0")) {
                    tmpValuePoint.substring(0, tmpValuePoint.length - 2)
                } else {
                    tmpValuePoint
                }
            }
            // The trimmed form wins only when it is strictly shorter; otherwise the rounded text
            // is kept.
            val shorterOf = { str1: String, str2: String ->
                if (str1 == str2 || str2.length >= str1.length) {
                    str1
                } else {
                    str2
                }
            }
            val trimmed = dropPointZero(reparsed)
            val valueStr = shorterOf(rounded, trimmed)
            ValueAndUnit(valueStr, cell?.unitStr ?: "")
        }
    }
}
