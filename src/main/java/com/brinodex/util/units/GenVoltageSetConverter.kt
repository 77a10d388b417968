/*
 * Formats raw values with the GenVoltageUnits table to three decimals; the companion divides by
 * 1000, truncating (1999 → 1), multiplies back, and instance methods delegate.
 */
package com.brinodex.util.units

class GenVoltageSetConverter : NewUnitConverter(GenVoltageUnits.get(), PrecisionType.KeepDecimalPlaces, 3) {

    companion object {
        fun convertValue(originalValue: Long): Long {
            return originalValue / 1000
        }

        fun reverseConvertValue(valueL: Long): Long {
            return valueL * 1000
        }
    }

    fun convertValue(originalValue: Long): Long {
        return Companion.convertValue(originalValue)
    }

    fun reverseConvertValue(valueL: Long): Long {
        return Companion.reverseConvertValue(valueL)
    }
}
