/*
 * Offset converter with two decimal places; its static helpers double a raw value or halve it
 * back.
 */
package com.brinodex.util.units

class ChannelOffsetScopeConverter :
    NewUnitConverter(ChannelOffsetScopeUnits.get(), PrecisionType.KeepDecimalPlaces, 2) {
    companion object {

        @JvmStatic
        fun convertValue(originalValue: UnitLong): UnitLong = originalValue * 100 / 50

        @JvmStatic
        fun reverseConvertValue(valueL: UnitLong): UnitLong = ((valueL * 50) / 100.0).toLong()
    }
}
