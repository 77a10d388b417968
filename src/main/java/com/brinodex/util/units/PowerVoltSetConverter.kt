/*
 * Converts set voltages between Float volts and Long hundredths over the "V" table, truncating in
 * both directions. The instance methods forward to the companion functions.
 */
package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

class PowerVoltSetConverter : PowerConverter(PowerVoltUnits.get(), PrecisionType.KeepDecimalPlaces, 2) {
    companion object {
        fun convertValue(originalValue: Float): Long = originalValue.toBigDecimal().setScale(2, RoundingMode.DOWN).multiply(BigDecimal(100)).toLong()

        /**
         * The Float division runs before truncation to two decimals, so 505 becomes 5.05f.
         */
        fun reverseConvertValue(valueL: Long): Float = (valueL.toFloat() / 100f).toBigDecimal().setScale(2, RoundingMode.DOWN).toFloat()
    }

    override fun convertValue(originalValue: Float): Long = Companion.convertValue(originalValue)

    fun reverseConvertValue(valueL: Long): Float = Companion.reverseConvertValue(valueL)
}
