/*
 * FFT vertical grid converter showing two decimals, with helpers between Double and hundredths.
 */
package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

class FFTVerticalGridConverter : NewUnitConverter(
    FFTVerticalGridUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    //显示精度为2位小数
    2
) {
    /**
     * convertValue parses the decimal string and rounds toward zero, so 1.239 gives 123;
     * reverseConvertValue divides as Float, so 123 gives 1.23.
     */
    companion object {

        /**
         * 原始值转成当前值（保留2位小数后乘100）
         */
        @JvmStatic
        fun convertValue(originalValue: Double): UnitLong = BigDecimal(originalValue.toString()).setScale(2, RoundingMode.DOWN).multiply(BigDecimal(100)).toLong()

        /**
         * 当前值转回原始值
         */
        @JvmStatic
        fun reverseConvertValue(valueL: UnitLong): Double = BigDecimal((valueL / 100f).toString()).setScale(2, RoundingMode.DOWN).toDouble()
    }
}
