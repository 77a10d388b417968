/*
 * Converts trigger sensitivity between Int and Long over the div table, with no scaling. When the
 * Long is outside Int range, reverseConvertValue keeps only its low 32 bits.
 */
package com.brinodex.util.units

class TriggerSensitivityScopeConverter : NewUnitConverter(TriggerSensitivityScopeUnit.get(), PrecisionType.KeepDecimalPlaces, 1) {
    companion object {
        fun convertValue(originalValue: Int): Long = originalValue.toLong()

        fun reverseConvertValue(valueL: Long): Int = valueL.toInt()
    }

    fun convertValue(originalValue: Int): Long = Companion.convertValue(originalValue)

    fun reverseConvertValue(valueL: Long): Int = Companion.reverseConvertValue(valueL)
}
