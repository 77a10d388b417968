/*
 * Load converter over GenLoadTypeUnits, Ω and kΩ, with three decimals.
 */
package com.brinodex.util.units

class GenLoadTypeSetConverter : NewUnitConverter(
    GenLoadTypeUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    3
)
