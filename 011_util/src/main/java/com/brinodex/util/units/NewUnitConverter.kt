package com.brinodex.util.units

import com.brinodex.util.StringUtils

/**
 * The empty default map leaves nothing to format with. valueZeroUsedUnitIndex picks the unit index
 * passed for zero values.
 */
open class NewUnitConverter (
    val units: Map<Int, UnitCell> = mapOf(),
    val precisionType: PrecisionType = PrecisionType.KeepDecimalPlaces,
    val decimals: Int = 0,
    val valueZeroUsedUnitIndex: Int = 0
){
    fun valueLToValueStr(valueL: Long): String {
        val result = valueLToValueStrAndUnitStr(units, valueL, precisionType, decimals, valueZeroUsedUnitIndex)
        return result.value
    }

    fun valueLToDisplayText(valueL: Long): String {
        val result = valueLToValueStrAndUnitStr(units, valueL, precisionType, decimals, valueZeroUsedUnitIndex)
        // The separators go only into the number. The unit is appended with no space.
        return StringUtils.addComma2(result.value) + result.unit
    }

    fun valueLToDisplayTextWithOutThousandSeparator(valueL: Long): String {
        val result = valueLToValueStrAndUnitStr(units, valueL, precisionType, decimals, valueZeroUsedUnitIndex)
        return result.value + result.unit
    }

    fun getAutoFitUnitIndexByValueL(valueL: Long): Int {
        return getAutoFitUnitIndexByValueLong(units, valueL, valueZeroUsedUnitIndex)
    }
}
