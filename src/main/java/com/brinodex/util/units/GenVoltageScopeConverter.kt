/*
 * Voltage converter with three decimals; its helpers divide or multiply by 1000, so 1999 maps to 1
 * and back to 1000.
 */
package com.brinodex.util.units

class GenVoltageScopeConverter : NewUnitConverter(
    GenVoltageScopeUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    3
) {
    companion object {

        @JvmStatic
        fun convertValue(originalValue: UnitLong): UnitLong = originalValue / 1000

        @JvmStatic
        fun reverseConvertValue(valueL: UnitLong): UnitLong = valueL * 1000
    }
}
