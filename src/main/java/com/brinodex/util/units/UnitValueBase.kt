/*
 * Clamps the raw Long into valueLongRange at construction and records which side overflowed, while
 * subclasses supply only units and baseUnitIndex. Formatting delegates to
 * valueLToValueStrAndUnitStr and prefixes clamped results with '<' or '>'; abs() changes this
 * instance in place.
 */
package com.brinodex.util.units

import com.brinodex.util.limitMinMax
import kotlin.math.abs

abstract class UnitValueBase(mValue: Long) : UnitValue {

    private var _value: Long = valueLongRange.limitMinMax(mValue)

    override val value: Long
        get() = _value

    //判断原来的参数mValue是否超过了容许的最大值/最小值
    //超出最小值则小于0
    //超出最大值则大于0
    //没超则等于0
    protected var isOutOfRange: Int = valueLongRange.checkRange(mValue)

    protected abstract val baseUnitIndex: Int

    override val baseUnitValue: Double
        get() {
            // A missing index falls back to 1.0 here, but baseUnitRatio gives 0 for the same case;
            // for example, value 2500 over ratio 1000 gives 2.5.
            val baseRatio = units[baseUnitIndex]?.unitRatio?.toDouble() ?: 1.0
            return value / baseRatio
        }

    override val baseUnit: String
        get() = units[baseUnitIndex]?.unitStr ?: ""

    override val baseUnitRatio: Long
        get() = units[baseUnitIndex]?.unitRatio ?: 0L

    override fun getConverter(precisionType: PrecisionType, decimals: Int, valueZeroUsedUnitIndex: Int) =
        NewUnitConverter(units, precisionType, decimals, valueZeroUsedUnitIndex)

    override fun toString(): String {
        return toString(PrecisionType.KeepValidNumbers, 4)
    }

    override fun toString(precisionType: PrecisionType, decimals: Int, valueZeroUsedUnitIndex: Int): String {
        return units.valueLToValueStrAndUnitStr(value, precisionType, decimals, valueZeroUsedUnitIndex)
            .show()
            .let { if (isOutOfRange < 0) "<$it" else it }
            .let { if (isOutOfRange > 0) ">$it" else it }
    }

    override fun abs(): UnitValue {
        // Flipping the sign turns a below-range '<' marker into a '>' marker.
        if (_value < 0) isOutOfRange = -isOutOfRange
        _value = abs(_value)
        return this
    }
}
