/*
 * Base for the power converters. Its convertValue truncates a Float to two decimals and multiplies
 * by 100, so 3.149f gives 314.
 */
package com.brinodex.util.units

import java.math.BigDecimal
import java.math.RoundingMode

open class PowerConverter(units: Map<Int, UnitCell>, precisionType: PrecisionType, decimals: Int) : NewUnitConverter(units, precisionType, decimals) {
    open fun convertValue(originalValue: Float): Long = originalValue.toBigDecimal().setScale(2, RoundingMode.DOWN).multiply(BigDecimal(100)).toLong()

}
