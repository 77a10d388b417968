/*
 * Converter over FFTFrequencyUnits, Hz to MHz, showing two decimal places.
 */
package com.brinodex.util.units

class FFTFrequencyConverter : NewUnitConverter(
    FFTFrequencyUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    2
)
