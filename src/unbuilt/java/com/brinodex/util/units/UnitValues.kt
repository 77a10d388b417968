/*
 * Creates the shared unit maps once, when the file is initialized, and defines value classes whose
 * units getters return those maps and whose baseUnitIndex picks the reference unit. checkRange
 * reports the clamping direction, buildNewValue makes an anonymous value for any unit map, and the
 * two ranges bound the stored Long and the incoming Double.
 */
package com.brinodex.util.units

import com.brinodex.util.T
import com.brinodex.util.limitMinMax
import com.brinodex.util.makeRange

val voltageUnits = VoltageUnits.get()

val ampereUnits = AmpereUnits.get()

class AmpereValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 4 //A

    override val units: Map<Int, UnitCell>
        get() = ampereUnits
}

val wattUnits = WattUnits.get()

val universalUnits = UniversalUnits.get()

val highRateVoltageUnits = HighRateVoltageUnits.get()

class HighRateVoltageValue(value: Long) : UnitValueBase(value) {
    // Index 3 is where buildHighRateUnits puts the unprefixed name, while buildBaseUnits puts it
    // at 4.
    override val baseUnitIndex: Int = 3 //V

    override val units: Map<Int, UnitCell>
        get() = highRateVoltageUnits
}

val highRateAmpereUnits = HighRateAmpereUnits.get()

class HighRateAmpereValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 3 //A

    override val units: Map<Int, UnitCell>
        get() = highRateAmpereUnits
}

val highRateWattUnits = HighRateWattUnits.get()

class HighRateWattValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 3 //W

    override val units: Map<Int, UnitCell>
        get() = highRateWattUnits
}

val highRateUniversalUnits = HighRateUniversalUnits.get()

class HighRateUniversalValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 3 //U

    override val units: Map<Int, UnitCell>
        get() = highRateUniversalUnits
}

val secondUnits = SecondUnits.get()

class SecondValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 4 //S

    override val units: Map<Int, UnitCell>
        get() = secondUnits
}

val hertzUnits = HertzUnits.get()

class HertzValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 4 //Hz

    override val units: Map<Int, UnitCell>
        get() = hertzUnits
}

val pixUnits = PixelUnits.get()

class PixValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 4 //Pix

    override val units: Map<Int, UnitCell>
        get() = pixUnits
}

val divUnits = DivUnits.get()

class DivValue(value: Long) : UnitValueBase(value) {
    // The base is the entry at index 6, so baseUnitValue divides by that entry's ratio.
    override val baseUnitIndex: Int = 6 //Div

    override val units: Map<Int, UnitCell>
        get() = divUnits
}

val percentUnits = PercentUnits.get()

class PercentValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 4 //%

    override val units: Map<Int, UnitCell>
        get() = percentUnits
}

val degreeUnits = DegreeUnits.get()

class DegreeValue(value: Long) : UnitValueBase(value) {
    override val baseUnitIndex: Int = 4 //degree

    override val units: Map<Int, UnitCell>
        get() = degreeUnits
}

/**
 * 判断[value]是否在范围内
 * @return 小于start为-1,大于endInclusive为1,否则为0
 */
fun <T: Comparable<T>> ClosedRange<T>.checkRange(value: T):Int = when {
    // For example, with range 0..10, value -3 gives -1, 12 gives 1 and 5 gives 0.
    value < start -> -1
    value > endInclusive -> 1
    else -> 0
}

/**
 * 生成以[units]为单位集合、[index]为基准单位索引的[UnitValue]
 * @param value Long
 * @param units Map<Int, UnitCell>
 * @param index Int
 * @return UnitValue
 */
fun buildNewValue(value: Long, units: Map<Int,UnitCell>, index: Int): UnitValue =
    object : UnitValueBase(value){
        // The index is not checked, so a missing entry makes baseUnit empty and makes
        // baseUnitValue use ratio 1.0.
        override val baseUnitIndex: Int = index
        override val units: Map<Int, UnitCell>
            get() = units
    }

/**
 * The Double is clamped before toLong, which truncates toward zero, so 2.9 becomes 2 and -2.9
 * becomes -2.
 */
fun buildNewValue(value: Double, units: Map<Int,UnitCell>, index: Int): UnitValue = buildNewValue(valueDoubleRange.limitMinMax(value).toLong(), units, index)

/**
 * 值的允许范围,超出的值会被限制在范围内
 */
internal val valueDoubleRange = makeRange(8000000L.T.toDouble())
/**
 * UnitValueBase clamps each stored value to this range and flags the side exceeded, so a
 * buildNewValue Double that passes valueDoubleRange but lies outside this range is still marked
 * with '<' or '>'.
 */
internal val valueLongRange = makeRange(1000000L.T)
