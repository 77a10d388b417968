/*
 * Formats with FFTVerticalGridUnits to two decimals and maps a Double to a Long in hundredths and
 * back; both directions cut off digits past two decimals.
 */
package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

class MathGridConverter : NewUnitConverter(FFTVerticalGridUnits.get(), PrecisionType.KeepDecimalPlaces, 2) {

    companion object {
        fun convertValue(originalValue: Double): Long {
            // Parsing the Double's string keeps its decimal digits as written; 1.239 becomes 1.23
            // and then 123, and DOWN truncates toward zero, so -1.239 gives -123.
            return BigDecimal(originalValue.toString())
                .setScale(2, RoundingMode.DOWN)
                .multiply(BigDecimal(100))
                .toLong()
        }

        fun reverseConvertValue(valueL: Long): Double {
            // The division is done in Float before scaling: 123 becomes 1.23f, then "1.23", then
            // 1.23.
            return BigDecimal((valueL / 100f).toString())
                .setScale(2, RoundingMode.DOWN)
                .toDouble()
        }
    }

    fun convertValue(originalValue: Double): Long {
        return Companion.convertValue(originalValue)
    }

    fun reverseConvertValue(valueL: Long): Double {
        return Companion.reverseConvertValue(valueL)
    }
}
