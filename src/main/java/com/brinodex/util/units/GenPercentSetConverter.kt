/*
 * Percent converter over GenPercentUnits showing one decimal place.
 */
package com.brinodex.util.units

class GenPercentSetConverter : NewUnitConverter(
    GenPercentUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    1
)
