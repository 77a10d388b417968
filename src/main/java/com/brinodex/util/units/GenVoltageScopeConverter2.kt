/*
 * Voltage converter over GenVoltageScopeUnits with three decimals and no helpers.
 */
package com.brinodex.util.units

class GenVoltageScopeConverter2 : NewUnitConverter(
    GenVoltageScopeUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    3
)
