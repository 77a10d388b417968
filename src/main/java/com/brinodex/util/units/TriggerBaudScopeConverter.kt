/*
 * Converter over the single bps unit, passing KeepDecimalPlaces and 2.
 */
package com.brinodex.util.units

class TriggerBaudScopeConverter : NewUnitConverter(TriggerBaudScopeUnit.get(), PrecisionType.KeepDecimalPlaces, 2) {

}
