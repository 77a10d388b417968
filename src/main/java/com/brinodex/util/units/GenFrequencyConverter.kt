/*
 * Generator frequency converter over GenFrequencyUnits showing six decimal places.
 */
package com.brinodex.util.units

class GenFrequencyConverter : NewUnitConverter(
    GenFrequencyUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    6
)
