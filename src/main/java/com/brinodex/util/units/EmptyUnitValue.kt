/*
 * Placeholder value holding zero, with no units and base index 0. Both toString forms give empty
 * text, and getConverter returns a default NewUnitConverter.
 */
package com.brinodex.util.units

/**
 * 占位空的单位类，用于一些没单位的地方
 */
class EmptyUnitValue : UnitValueBase(0L) {

    override fun toString(): String = ""

    private val unit = mapOf<Int, UnitCell>()

    override val units: Map<Int, UnitCell>
        get() = unit
    override val baseUnitIndex: Int
        get() = 0

    override fun getConverter(
        precisionType: PrecisionType,
        decimals: Int,
        valueZeroUsedUnitIndex: Int
    ): NewUnitConverter = NewUnitConverter()

    /**
     * Reports negative zero rather than a scaled figure.
     */
    override val baseUnitValue: Double
        get() = -0.0
    override val baseUnit: String
        get() = ""

    override fun toString(
        precisionType: PrecisionType,
        decimals: Int,
        valueZeroUsedUnitIndex: Int
    ) = ""
}
