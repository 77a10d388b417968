/*
 * Converter over the ns-to-s time table, passing KeepDecimalPlaces and 1.
 */
package com.brinodex.util.units

class TriggerTimeOffsetScopeConverter : NewUnitConverter(TriggerTimeOffsetScopeUnit.get(), PrecisionType.KeepDecimalPlaces, 1) {


}
