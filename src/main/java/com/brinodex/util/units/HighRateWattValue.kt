/*
 * Value over highRateWattUnits with base index 3; Double input goes through
 * valueDoubleRange.limitMinMax, then truncates to Long.
 */
package com.brinodex.util.units

import com.brinodex.util.limitMinMax

class HighRateWattValue : UnitValueBase {

    constructor(value: Long) : super(value)

    constructor(value: Double) : this(valueDoubleRange.limitMinMax(value).toLong())

    override val baseUnitIndex: Int = 3

    override val units: Map<Int, UnitCell>
        get() = highRateWattUnits
}
