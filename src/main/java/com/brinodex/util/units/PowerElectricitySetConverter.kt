/*
 * Converts set current between Float and Long hundredths over the "A" table, using the same
 * truncating arithmetic as PowerCurrentConverter. The instance methods forward to the companion
 * functions.
 */
package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

class PowerElectricitySetConverter : PowerConverter(PowerElectricityUnits.get(), PrecisionType.KeepDecimalPlaces, 2) {
    companion object {
        /**
         * Truncation happens before scaling, so 2.509f becomes 2.50 and then 250.
         */
        fun convertValue(originalValue: Float): Long = originalValue.toBigDecimal().setScale(2, RoundingMode.DOWN).multiply(BigDecimal(100)).toLong()

        fun reverseConvertValue(valueL: Long): Float = (valueL.toFloat() / 100f).toBigDecimal().setScale(2, RoundingMode.DOWN).toFloat()
    }

    override fun convertValue(originalValue: Float): Long = Companion.convertValue(originalValue)

    fun reverseConvertValue(valueL: Long): Float = Companion.reverseConvertValue(valueL)
}
