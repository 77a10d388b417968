/*
 * Phase converter over GenPhaseUnits showing one decimal place.
 */
package com.brinodex.util.units

class GenPhaseSetConverter : NewUnitConverter(
    GenPhaseUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    1
)
