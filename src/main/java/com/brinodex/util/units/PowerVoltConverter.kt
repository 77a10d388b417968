package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

class PowerVoltConverter : PowerConverter(PowerVoltUnits.get(), PrecisionType.KeepDecimalPlaces, 2) {
    companion object {
        /**
         * Only two decimals survive before scaling by 1000, so the last digit is always 0. For
         * example, 12.345f gives 12.34 and then 12340.
         */
        fun convertValue(originalValue: Float): Long = originalValue.toBigDecimal().setScale(2, RoundingMode.DOWN).multiply(BigDecimal(1000)).toLong()

        /**
         * Divides by 1000 and truncates to two decimals, so 12340 becomes 12.34.
         */
        fun reverseConvertValue(valueL: Long): Float = (valueL.toFloat() / 1000f).toBigDecimal().setScale(2, RoundingMode.DOWN).toFloat()
    }

    override fun convertValue(originalValue: Float): Long = Companion.convertValue(originalValue)

    fun reverseConvertValue(valueL: Long): Float = Companion.reverseConvertValue(valueL)
}
