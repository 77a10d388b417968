package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

class PowerVoltConverter : PowerConverter(PowerVoltUnits.get(), PrecisionType.KeepDecimalPlaces, 2) {
    companion object {
        /**
         * Hundredths of a volt, matching the "V" ratio of 100. For example, 12.345f gives 12.34
         * and then 1234.
         */
        fun convertValue(originalValue: Float): Long = originalValue.toBigDecimal().setScale(2, RoundingMode.DOWN).multiply(BigDecimal(100)).toLong()

        /**
         * Divides by 100 and truncates to two decimals, so 1234 becomes 12.34.
         */
        fun reverseConvertValue(valueL: Long): Float = (valueL.toFloat() / 100f).toBigDecimal().setScale(2, RoundingMode.DOWN).toFloat()
    }

    override fun convertValue(originalValue: Float): Long = Companion.convertValue(originalValue)

    fun reverseConvertValue(valueL: Long): Float = Companion.reverseConvertValue(valueL)
}
