/*
 * Converts current between Float and Long hundredths over the single "A" unit, passing
 * KeepDecimalPlaces and 2 to NewUnitConverter. The instance methods only forward to the companion
 * functions.
 */
package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

class PowerCurrentConverter : PowerConverter(PowerElectricityUnits.get(), PrecisionType.KeepDecimalPlaces, 2) {
    companion object {
        fun convertValue(originalValue: Float): Long = originalValue.toBigDecimal().setScale(2, RoundingMode.DOWN).multiply(BigDecimal(100)).toLong()

        /**
         * Divides as Float, then truncates to two decimals toward zero, so -1234 gives -12.34.
         */
        fun reverseConvertValue(valueL: Long): Float = (valueL.toFloat() / 100f).toBigDecimal().setScale(2, RoundingMode.DOWN).toFloat()
    }

    override fun convertValue(originalValue: Float): Long = Companion.convertValue(originalValue)

    fun reverseConvertValue(valueL: Long): Float = Companion.reverseConvertValue(valueL)
}
