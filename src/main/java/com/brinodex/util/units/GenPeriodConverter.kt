/*
 * Period converter over GenPeriodUnits with six decimals and an extra argument 1.
 */
package com.brinodex.util.units

class GenPeriodConverter : NewUnitConverter(
    GenPeriodUnits.get(),
    PrecisionType.KeepDecimalPlaces,
    6, 1
)
