/*
 * Performs arithmetic and conversions on the unit value types. The UnitValue operators plus,
 * minus, times and div check both operands' baseUnit strings and then their runtime types. Each
 * listed pair goes to a matching overload in the UnitMath companion, and any other pair gives
 * EmptyUnitValue. Sums and differences work on the raw value and stay in one unit. Products and
 * quotients work on baseUnitValue through BigDecimal and go to private helpers that pick a base or
 * high-rate result by its size. Conversions among ampere, voltage, watt and universal copy the raw
 * value, and the extension functions at the end only forward to the companion transforms.
 */
package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.T
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import com.brinodex.util.units.UnitMath.Companion.divValue
import com.brinodex.util.units.UnitMath.Companion.minusValue
import com.brinodex.util.units.UnitMath.Companion.plusValue
import com.brinodex.util.units.UnitMath.Companion.timesValue
import com.brinodex.util.units.UnitMath.Companion.transformAmpere
import com.brinodex.util.units.UnitMath.Companion.transformDegree
import com.brinodex.util.units.UnitMath.Companion.transformDiv
import com.brinodex.util.units.UnitMath.Companion.transformHertz
import com.brinodex.util.units.UnitMath.Companion.transformPercent
import com.brinodex.util.units.UnitMath.Companion.transformPix
import com.brinodex.util.units.UnitMath.Companion.transformUniversal
import com.brinodex.util.units.UnitMath.Companion.transformWatt

/**
 * UnitMath has no members of its own outside the companion. The operators and extensions below
 * reach the companion functions unqualified through the imports at the top of the file, so
 * renaming a companion function also means updating those imports.
 */
class UnitMath {
    /**
     * The companion holds no state. Every function builds a new value only from its arguments, so
     * calls can be made in any order and from any caller without setup.
     */
    companion object {

        /**
         * Each transformAmpere overload copies .value unchanged into a new wrapper, with no
         * scaling. For example, a VoltageValue with value 1500 becomes an AmpereValue with value
         * 1500. A base-rate input always gives a base-rate output.
         */
        fun transformAmpere(voltageValue: VoltageValue) = AmpereValue(voltageValue.value)
        fun transformAmpere(wattValue: WattValue) = AmpereValue(wattValue.value)
        fun transformAmpere(universalValue: UniversalValue) = AmpereValue(universalValue.value)

        /**
         * A high-rate input gives a high-rate output. These transforms never move a value between
         * the base and high-rate types; only the multiply and divide helpers further down choose
         * between them.
         */
        fun transformAmpere(voltageValue: HighRateVoltageValue) =
            HighRateAmpereValue(voltageValue.value)

        fun transformAmpere(wattValue: HighRateWattValue) = HighRateAmpereValue(wattValue.value)
        fun transformAmpere(universalValue: HighRateUniversalValue) =
            HighRateAmpereValue(universalValue.value)

        /**
         * transformVoltage follows the same rule as transformAmpere: the raw value of an ampere,
         * watt or universal value is rewrapped as a VoltageValue unchanged, for example 42 stays
         * 42.
         */
        fun transformVoltage(ampereValue: AmpereValue) = VoltageValue(ampereValue.value)
        fun transformVoltage(wattValue: WattValue) = VoltageValue(wattValue.value)
        fun transformVoltage(universalValue: UniversalValue) =
            VoltageValue(universalValue.value)

        /**
         * The high-rate overloads mirror the base ones, so a HighRateAmpereValue can only become a
         * HighRateVoltageValue here, never a plain VoltageValue.
         */
        fun transformVoltage(ampereValue: HighRateAmpereValue) =
            HighRateVoltageValue(ampereValue.value)

        fun transformVoltage(wattValue: HighRateWattValue) = HighRateVoltageValue(wattValue.value)
        fun transformVoltage(universalValue: HighRateUniversalValue) =
            HighRateVoltageValue(universalValue.value)

        /**
         * transformWatt rewraps the raw value of an ampere, voltage or universal value without any
         * arithmetic, so it does not compute power from current and voltage; products of that kind
         * go through timesValue instead.
         */
        fun transformWatt(ampereValue: AmpereValue) = WattValue(ampereValue.value)
        fun transformWatt(voltageValue: VoltageValue) = WattValue(voltageValue.value)
        fun transformWatt(universalValue: UniversalValue) =
            WattValue(universalValue.value)

        /**
         * High-rate ampere and voltage inputs map to HighRateWattValue, keeping the same raw
         * value.
         */
        fun transformWatt(ampereValue: HighRateAmpereValue) = HighRateWattValue(ampereValue.value)
        fun transformWatt(voltageValue: HighRateVoltageValue) =
            HighRateWattValue(voltageValue.value)

        fun transformWatt(universalValue: HighRateUniversalValue) =
            HighRateWattValue(universalValue.value)

        /**
         * transformUniversal completes the set: any of the three named electrical kinds can be
         * rewrapped as universal, for example WattValue 42 becomes UniversalValue 42.
         */
        fun transformUniversal(ampereValue: AmpereValue) = UniversalValue(ampereValue.value)
        fun transformUniversal(voltageValue: VoltageValue) = UniversalValue(voltageValue.value)
        fun transformUniversal(wattValue: WattValue) = UniversalValue(wattValue.value)

        /**
         * These are the high-rate counterparts, each giving a HighRateUniversalValue with the
         * input's raw value.
         */
        fun transformUniversal(ampereValue: HighRateAmpereValue) =
            HighRateUniversalValue(ampereValue.value)

        fun transformUniversal(voltageValue: HighRateVoltageValue) =
            HighRateUniversalValue(voltageValue.value)

        fun transformUniversal(wattValue: HighRateWattValue) =
            HighRateUniversalValue(wattValue.value)


        /**
         * The period is built with createByBaseUnit from the reciprocal of baseUnitValue, not from
         * the raw value, so the wrapper's own base-unit handling applies. The sign is kept, so a
         * negative frequency gives a negative period.
         */
        fun transformSecond(hertzValue: HertzValue) =
            SecondValue.createByBaseUnit(1 / hertzValue.baseUnitValue)

        /**
         * abs makes the resulting frequency non-negative even when the period is negative, for
         * example after subtracting a later time from an earlier one. As a result,
         * transformSecond(transformHertz(s)) gives back the magnitude of s, not s itself, when s
         * is negative.
         */
        fun transformHertz(secondValue: SecondValue) =
            HertzValue.createByBaseUnit(abs(1 / secondValue.baseUnitValue))

        /**
         * The div value is twice the pixel value's raw value, so pixel 7 becomes div 14.
         * transformPix applies the inverse halving.
         */
        fun transformDiv(pixelValue: PixelValue) = DivValue(pixelValue.value * 2)
        /**
         * Halving undoes transformDiv: div 14 becomes pixel 7, so converting pixel to div and back
         * returns the starting pixel value.
         */
        fun transformPix(divValue: DivValue) = PixelValue(divValue.value / 2)

        /**
         * Expresses where pixelValue lies along a span that begins at start and is diffLength
         * long, as a percentage of that span. The three arguments are expected in the same pixel
         * scale.
         */
        fun transformPercent(
            pixelValue: PixelValue,
            start: PixelValue,
            diffLength: PixelValue
        ):
                PercentValue {
            // The zero-length guard returns before any division, using the raw constructor rather
            // than createByBaseUnit. The result is not clamped: pixel 350 with start 100 and
            // length 200 gives 125 percent, and a pixel below start gives a negative percentage.
            if (diffLength.value == 0L) {
                return PercentValue(0)
            }
            // The offset from the start of the span; a pixel before start makes diff negative.
            val diff = pixelValue - start
            return PercentValue.createByBaseUnit(
                diff.value.toDouble() / diffLength.value * 100
            )
        }


        /**
         * Uses the same span mapping as transformPercent, scaled to 360 instead of 100, so the
         * full diffLength corresponds to one full turn.
         */
        fun transformDegree(
            pixelValue: PixelValue,
            start: PixelValue,
            diffLength: PixelValue
        ): DegreeValue {
            // A zero span returns DegreeValue(0) before dividing, just as transformPercent does.
            if (diffLength.value == 0L) {
                return DegreeValue(0)
            }
            val diff = pixelValue - start
            // Worked example: pixel 150, start 100, length 200 gives 50.0 / 200 * 360 = 90.0.
            // Pixel 300 gives 360.0 and pixel 350 gives 450.0, because no wraparound or clamping
            // is applied.
            return DegreeValue.createByBaseUnit(diff.value.toDouble() / diffLength.value * 360)
        }

        /**
         * Two values of the same kind and rate add their raw values directly, and the result has
         * the same type as the inputs.
         */
        fun plusValue(value1: VoltageValue, value2: VoltageValue) =
            VoltageValue(value1.value + value2.value)

        /**
         * The base-rate operand's value is divided by 10 before it is added, and the sum is
         * high-rate. For example, base 250 plus high-rate 3 gives 25 + 3 = 28. Only the (base,
         * high-rate) order has an overload, so the plus operator swaps a (high-rate, base) pair
         * into this order.
         */
        fun plusValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value / 10 + value2.value)

        /**
         * Both operands are already high-rate, so no division by 10 is applied.
         */
        fun plusValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value + value2.value)

        fun plusValue(value1: AmpereValue, value2: AmpereValue) =
            AmpereValue(value1.value + value2.value)

        /**
         * Same pattern as the voltage pair: ampere 250 plus high-rate ampere 3 gives
         * HighRateAmpereValue 28.
         */
        fun plusValue(value1: AmpereValue, value2: HighRateAmpereValue) =
            HighRateAmpereValue(value1.value / 10 + value2.value)

        fun plusValue(value1: HighRateAmpereValue, value2: HighRateAmpereValue) =
            HighRateAmpereValue(value1.value + value2.value)

        fun plusValue(value1: WattValue, value2: WattValue) =
            WattValue(value1.value + value2.value)

        /**
         * Same pattern for watts: the base operand is divided by 10 and the result is
         * HighRateWattValue.
         */
        fun plusValue(value1: WattValue, value2: HighRateWattValue) =
            HighRateWattValue(value1.value / 10 + value2.value)

        fun plusValue(value1: HighRateWattValue, value2: HighRateWattValue) =
            HighRateWattValue(value1.value + value2.value)

        fun plusValue(value1: UniversalValue, value2: UniversalValue) =
            UniversalValue(value1.value + value2.value)

        /**
         * Same pattern for universal values, giving HighRateUniversalValue.
         */
        fun plusValue(value1: UniversalValue, value2: HighRateUniversalValue) =
            HighRateUniversalValue(value1.value / 10 + value2.value)

        fun plusValue(value1: HighRateUniversalValue, value2: HighRateUniversalValue) =
            HighRateUniversalValue(value1.value + value2.value)

        /**
         * Seconds, pixels, percent and degrees have no high-rate variant here, so their sums are
         * plain raw-value additions that always keep the input type.
         */
        fun plusValue(value1: SecondValue, value2: SecondValue) =
            SecondValue(value1.value + value2.value)

        fun plusValue(value1: PixelValue, value2: PixelValue) =
            PixelValue(value1.value + value2.value)

        fun plusValue(value1: PercentValue, value2: PercentValue) =
            PercentValue(value1.value + value2.value)

        fun plusValue(value1: DegreeValue, value2: DegreeValue) =
            DegreeValue(value1.value + value2.value)

        /**
         * Same-type subtraction works on the raw values, so the result can be negative.
         */
        fun minusValue(value1: VoltageValue, value2: VoltageValue) =
            VoltageValue(value1.value - value2.value)

        /**
         * Base minus high-rate: base 250 minus high-rate 3 gives 25 - 3 = 22 as a high-rate value.
         */
        fun minusValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value / 10 - value2.value)

        /**
         * High-rate minus base: high-rate 3 minus base 250 gives 3 - 25 = -22. Both operand orders
         * need their own overload because subtraction is not commutative, so the minus operator
         * never swaps its arguments.
         */
        fun minusValue(value1: HighRateVoltageValue, value2: VoltageValue) =
            HighRateVoltageValue(value1.value - value2.value / 10)

        fun minusValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value - value2.value)

        fun minusValue(value1: AmpereValue, value2: AmpereValue) =
            AmpereValue(value1.value - value2.value)

        /**
         * The ampere pair follows the voltage rule: the base operand is divided by 10 on whichever
         * side it appears.
         */
        fun minusValue(value1: AmpereValue, value2: HighRateAmpereValue) =
            HighRateAmpereValue(value1.value / 10 - value2.value)

        fun minusValue(value1: HighRateAmpereValue, value2: AmpereValue) =
            HighRateAmpereValue(value1.value - value2.value / 10)

        fun minusValue(value1: HighRateAmpereValue, value2: HighRateAmpereValue) =
            HighRateAmpereValue(value1.value - value2.value)

        fun minusValue(value1: WattValue, value2: WattValue) =
            WattValue(value1.value - value2.value)

        fun minusValue(value1: WattValue, value2: HighRateWattValue) =
            HighRateWattValue(value1.value / 10 - value2.value)

        fun minusValue(value1: HighRateWattValue, value2: WattValue) =
            HighRateWattValue(value1.value - value2.value / 10)

        fun minusValue(value1: HighRateWattValue, value2: HighRateWattValue) =
            HighRateWattValue(value1.value - value2.value)

        fun minusValue(value1: UniversalValue, value2: UniversalValue) =
            UniversalValue(value1.value - value2.value)

        fun minusValue(value1: UniversalValue, value2: HighRateUniversalValue) =
            HighRateUniversalValue(value1.value / 10 - value2.value)

        fun minusValue(value1: HighRateUniversalValue, value2: UniversalValue) =
            HighRateUniversalValue(value1.value - value2.value / 10)

        fun minusValue(value1: HighRateUniversalValue, value2: HighRateUniversalValue) =
            HighRateUniversalValue(value1.value - value2.value)

        /**
         * Like the sums, these four kinds subtract raw values with no rate handling. The pixel
         * overload is what produces the span offset that transformPercent and transformDegree
         * divide.
         */
        fun minusValue(value1: SecondValue, value2: SecondValue) =
            SecondValue(value1.value - value2.value)

        fun minusValue(value1: PixelValue, value2: PixelValue) =
            PixelValue(value1.value - value2.value)

        fun minusValue(value1: PercentValue, value2: PercentValue) =
            PercentValue(value1.value - value2.value)

        fun minusValue(value1: DegreeValue, value2: DegreeValue) =
            DegreeValue(value1.value - value2.value)

        /**
         * All four rate combinations of voltage times voltage go to verTimesValue with the label
         * "VV". The operands' rates do not decide the result's rate; only the size of the product
         * does.
         */
        fun timesValue(value1: VoltageValue, value2: VoltageValue) =
            verTimesValue(value1, value2, "VV")

        fun timesValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            verTimesValue(value1, value2, "VV")

        fun timesValue(value1: HighRateVoltageValue, value2: VoltageValue) =
            verTimesValue(value1, value2, "VV")

        fun timesValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            verTimesValue(value1, value2, "VV")

        /**
         * Ampere times ampere uses the same fixed-limit helper with the label "AA".
         */
        fun timesValue(value1: AmpereValue, value2: AmpereValue) =
            verTimesValue(value1, value2, "AA")

        fun timesValue(value1: HighRateAmpereValue, value2: HighRateAmpereValue) =
            verTimesValue(value1, value2, "AA")

        fun timesValue(value1: HighRateAmpereValue, value2: AmpereValue) =
            verTimesValue(value1, value2, "AA")

        fun timesValue(value1: AmpereValue, value2: HighRateAmpereValue) =
            verTimesValue(value1, value2, "AA")

        /**
         * Watt times watt, and universal times universal in the overloads that follow, go to the
         * universal helper, so their result is always a universal type.
         */
        fun timesValue(value1: WattValue, value2: WattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateWattValue, value2: HighRateWattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateWattValue, value2: WattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: WattValue, value2: HighRateWattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: UniversalValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateUniversalValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateUniversalValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: UniversalValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)


        /**
         * Ampere times voltage is the only mixed pair that gives a watt type. Overloads exist only
         * with the ampere operand first, and the times operator swaps a voltage-first pair into
         * this order.
         */
        fun timesValue(value1: AmpereValue, value2: VoltageValue) =
            verTimesValueWatt(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: HighRateVoltageValue) =
            verTimesValueWatt(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: VoltageValue) =
            verTimesValueWatt(value1, value2)

        fun timesValue(value1: AmpereValue, value2: HighRateVoltageValue) =
            verTimesValueWatt(value1, value2)

        /**
         * Ampere combined with watt or universal gives a universal type. Again only the
         * ampere-first order has overloads.
         */
        fun timesValue(value1: AmpereValue, value2: WattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: HighRateWattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: WattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: AmpereValue, value2: HighRateWattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: AmpereValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: AmpereValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)


        /**
         * Voltage with watt or universal gives a universal type, with the voltage operand first.
         */
        fun timesValue(value1: VoltageValue, value2: WattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateVoltageValue, value2: HighRateWattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateVoltageValue, value2: WattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: VoltageValue, value2: HighRateWattValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: VoltageValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateVoltageValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateVoltageValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: VoltageValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)


        /**
         * Watt with universal gives a universal type, with the watt operand first. This is the
         * last group of multiplication overloads.
         */
        fun timesValue(value1: WattValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateWattValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: HighRateWattValue, value2: UniversalValue) =
            verTimesValueUniversal(value1, value2)

        fun timesValue(value1: WattValue, value2: HighRateUniversalValue) =
            verTimesValueUniversal(value1, value2)


        // Results too large for the base units are built as high-rate values.
        private fun verTimesValue(value1: UnitValue, value2: UnitValue, baseUnit: String): UnitValue {
            // The product uses each operand's baseUnitValue, not .value, unlike the plus and minus
            // overloads, which combine raw values and apply the divide-by-10 rule. Working in
            // BigDecimal keeps the full product exact before it is converted.
            val newValue = BigDecimal(value1.baseUnitValue).multiply(BigDecimal(value2.baseUnitValue))
            // abs sends a negative product down the same branch as a positive one of equal size.
            // The scaled product is compared with the fixed limit 1000000L.T, not with a unit
            // table.
            return if (abs(newValue.toDouble() * 1L.T) > 1000000L.T) {
                // In the high-rate branch, the product is scaled by 1L.G and passed on as a
                // Double, so its fraction survives, together with buildHighRateUnits(baseUnit) and
                // 3. The other branch scales by 1L.T and passes a Long with
                // buildBaseUnits(baseUnit) and 4.
                buildNewValue(
                    newValue.multiply(BigDecimal(1L.G)).toDouble(),
                    buildHighRateUnits(baseUnit),
                    3
                )
            } else {
                // BigDecimal.toLong drops whatever fraction remains after scaling by 1L.T, so
                // the base-unit result is truncated rather than rounded.
                buildNewValue(
                    newValue.multiply(BigDecimal(1L.T)).toLong(),
                    buildBaseUnits(baseUnit),
                    4
                )
            }
        }


        /**
         * The limit is the unitRatio of the last entry in wattUnits.values, not a fixed constant,
         * so changing the order or contents of wattUnits changes which products become high-rate.
         * This helper returns only WattValue or HighRateWattValue.
         */
        private fun verTimesValueWatt(value1: UnitValue, value2: UnitValue): UnitValue {
            val newValue = BigDecimal(value1.baseUnitValue).multiply(BigDecimal(value2.baseUnitValue))
            // abs compares the magnitude, so a negative product is placed by its size just as a
            // positive one is. The comparison uses a Double, while the stored result below is
            // taken from the exact BigDecimal.
            return if (abs(newValue.toDouble() * 1L.T) > wattUnits.values.last().unitRatio) {
                // The high-rate result keeps the product's fraction as a Double after scaling by
                // 1L.G.
                HighRateWattValue(newValue.multiply(BigDecimal(1L.G)).toDouble())
            } else {
                // The base result is scaled by 1L.T and converted with toLong, which drops any
                // remaining fraction.
                WattValue(newValue.multiply(BigDecimal(1L.T)).toLong())
            }
        }


        /**
         * Uses the same scheme as verTimesValueWatt, with the limit taken from the last entry of
         * universalUnits.values. The result is always UniversalValue or HighRateUniversalValue.
         */
        private fun verTimesValueUniversal(value1: UnitValue, value2: UnitValue): UnitValue {
            val newValue = BigDecimal(value1.baseUnitValue).multiply(BigDecimal(value2.baseUnitValue))
            return if (abs(newValue.toDouble() * 1L.T) > universalUnits.values.last().unitRatio) {
                HighRateUniversalValue(newValue.multiply(BigDecimal(1L.G)).toDouble())
            } else {
                UniversalValue(newValue.multiply(BigDecimal(1L.T)).toLong())
            }
        }


        /**
         * Watt divided by ampere gives a voltage type through verDivValueVoltage, for all four
         * rate combinations.
         */
        fun divValue(value1: WattValue, value2: AmpereValue) =
            verDivValueVoltage(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: HighRateAmpereValue) =
            verDivValueVoltage(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: AmpereValue) =
            verDivValueVoltage(value1, value2)

        fun divValue(value1: WattValue, value2: HighRateAmpereValue) =
            verDivValueVoltage(value1, value2)

        /**
         * Watt divided by voltage gives an ampere type through verDivValueAmpere.
         */
        fun divValue(value1: WattValue, value2: VoltageValue) =
            verDivValueAmpere(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: HighRateVoltageValue) =
            verDivValueAmpere(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: VoltageValue) =
            verDivValueAmpere(value1, value2)

        fun divValue(value1: WattValue, value2: HighRateVoltageValue) =
            verDivValueAmpere(value1, value2)


        /**
         * Watt divided by watt gives a universal type, as does watt divided by universal in the
         * group that follows.
         */
        fun divValue(value1: WattValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: WattValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)


        fun divValue(value1: WattValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: WattValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)


        /**
         * Voltage divided by voltage goes to the fixed-limit helper with the label "V/V".
         */
        fun divValue(value1: VoltageValue, value2: VoltageValue) =
            verDivValue(value1, value2, "V/V")

        fun divValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "V/V")

        fun divValue(value1: HighRateVoltageValue, value2: VoltageValue) =
            verDivValue(value1, value2, "V/V")

        fun divValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "V/V")

        /**
         * Voltage divided by ampere uses the label "V/A"; it has no typed result of its own.
         */
        fun divValue(value1: VoltageValue, value2: AmpereValue) =
            verDivValue(value1, value2, "V/A")

        fun divValue(value1: HighRateVoltageValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "V/A")

        fun divValue(value1: HighRateVoltageValue, value2: AmpereValue) =
            verDivValue(value1, value2, "V/A")

        fun divValue(value1: VoltageValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "V/A")


        /**
         * Voltage divided by watt or universal gives a universal type.
         */
        fun divValue(value1: VoltageValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateVoltageValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateVoltageValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: VoltageValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)


        fun divValue(value1: VoltageValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateVoltageValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: VoltageValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateVoltageValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        /**
         * Ampere divided by ampere uses the label "A/A".
         */
        fun divValue(value1: AmpereValue, value2: AmpereValue) =
            verDivValue(value1, value2, "A/A")

        fun divValue(value1: HighRateAmpereValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "A/A")

        fun divValue(value1: HighRateAmpereValue, value2: AmpereValue) =
            verDivValue(value1, value2, "A/A")

        fun divValue(value1: AmpereValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "A/A")

        /**
         * Ampere divided by voltage uses the label "A/V".
         */
        fun divValue(value1: AmpereValue, value2: VoltageValue) =
            verDivValue(value1, value2, "A/V")

        fun divValue(value1: HighRateAmpereValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "A/V")

        fun divValue(value1: HighRateAmpereValue, value2: VoltageValue) =
            verDivValue(value1, value2, "A/V")

        fun divValue(value1: AmpereValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "A/V")


        /**
         * Ampere divided by watt or universal gives a universal type.
         */
        fun divValue(value1: AmpereValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateAmpereValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateAmpereValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: AmpereValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)


        fun divValue(value1: AmpereValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateAmpereValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateAmpereValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: AmpereValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)


        /**
         * A universal dividend gives a universal result for every divisor kind in the overloads
         * that follow.
         */
        fun divValue(value1: UniversalValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: UniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: UniversalValue, value2: HighRateUniversalValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: UniversalValue, value2: AmpereValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: HighRateAmpereValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: AmpereValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: UniversalValue, value2: HighRateAmpereValue) =
            verDivValueUniversal(value1, value2)


        fun divValue(value1: UniversalValue, value2: VoltageValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: HighRateVoltageValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: VoltageValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: UniversalValue, value2: HighRateVoltageValue) =
            verDivValueUniversal(value1, value2)


        fun divValue(value1: UniversalValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: HighRateUniversalValue, value2: WattValue) =
            verDivValueUniversal(value1, value2)

        fun divValue(value1: UniversalValue, value2: HighRateWattValue) =
            verDivValueUniversal(value1, value2)


        // A zero divisor yields an empty value instead of a quotient.
        private fun verDivValue(value1: UnitValue, value2: UnitValue, baseUnit: String): UnitValue {
            // The zero test looks at the divisor's raw value, not at baseUnitValue, and returns
            // before BigDecimal.divide runs.
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            // The quotient is kept to 4 decimal places with half-up rounding: 2 divided by 3 gives
            // 0.6667 and 1 divided by 8 gives 0.1250. Any part smaller than 0.0001 is rounded away
            // before scaling by 1L.T or 1L.G, so rounding to fewer places here would coarsen every
            // result.
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue), 4, BigDecimal.ROUND_HALF_UP
            )
            // This is the same fixed limit as verTimesValue, and abs places negative quotients by
            // their magnitude.
            return if (abs(newValue.toDouble() * 1L.T) > 1000000L.T) {
                // A high-rate result is built from the quotient scaled by 1L.G as a Double,
                // together with the high-rate units for the label and 3.
                buildNewValue(
                    newValue.multiply(BigDecimal(1L.G)).toDouble(),
                    buildHighRateUnits(baseUnit),
                    3
                )
            } else {
                // A base result is built from the quotient scaled by 1L.T as a Long, together with
                // the base units for the label and 4; toLong drops any fraction left after
                // scaling.
                buildNewValue(
                    newValue.multiply(BigDecimal(1L.T)).toLong(),
                    buildBaseUnits(baseUnit),
                    4
                )
            }
        }


        /**
         * This helper has the same zero guard and 4-place half-up division as verDivValue, but
         * returns a concrete universal type instead of calling buildNewValue.
         */
        private fun verDivValueUniversal(value1: UnitValue, value2: UnitValue): UnitValue {
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue), 4, BigDecimal.ROUND_HALF_UP
            )
            // The limit is the last entry of universalUnits.values, so that collection's order
            // decides where results switch to high-rate.
            return if (abs(newValue.toDouble() * 1L.T) > universalUnits.values.last().unitRatio) {
                HighRateUniversalValue(newValue.multiply(BigDecimal(1L.G)).toDouble())
            } else {
                UniversalValue(newValue.multiply(BigDecimal(1L.T)).toLong())
            }
        }


        /**
         * The result is always EmptyUnitValue, VoltageValue or HighRateVoltageValue; this is where
         * watt divided by ampere ends up.
         */
        private fun verDivValueVoltage(value1: UnitValue, value2: UnitValue): UnitValue {
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue), 4, BigDecimal.ROUND_HALF_UP
            )
            // The limit is the unitRatio of the last entry of voltageUnits.values.
            return if (abs(newValue.toDouble() * 1L.T) > voltageUnits.values.last().unitRatio) {
                HighRateVoltageValue(newValue.multiply(BigDecimal(1L.G)).toDouble())
            } else {
                VoltageValue(newValue.multiply(BigDecimal(1L.T)).toLong())
            }
        }


        /**
         * The result is always EmptyUnitValue, AmpereValue or HighRateAmpereValue; this is where
         * watt divided by voltage ends up.
         */
        private fun verDivValueAmpere(value1: UnitValue, value2: UnitValue): UnitValue {
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue),
                4,
                BigDecimal.ROUND_HALF_UP
            )
            // The limit is the unitRatio of the last entry of ampereUnits.values. The branches
            // mirror the voltage helper's scaling by 1L.G and 1L.T.
            return if (abs(newValue.toDouble() * 1L.T) > ampereUnits.values.last().unitRatio)
                HighRateAmpereValue(newValue.multiply(BigDecimal(1L.G)).toDouble())
            else AmpereValue(newValue.multiply(BigDecimal(1L.T)).toLong())
        }


    }
}

// Yields EmptyUnitValue when the base units differ or the value types aren't a supported pair.
operator fun UnitValue.plus(other: UnitValue): UnitValue {
    // Even when the base units match, the concrete types must also match: a value whose baseUnit
    // is "%" but which is not a PercentValue falls to EmptyUnitValue. In each branch, the `is`
    // checks smart-cast both operands, which lets the compiler pick the matching plusValue
    // overload.
    if (this.baseUnit == other.baseUnit) {
        // Only the base units listed here add. Any other shared base unit, such as one used by
        // HertzValue or DivValue, reaches the else branch and gives EmptyUnitValue.
        return when (this.baseUnit) {
            "%" -> if (this is PercentValue && other is PercentValue) plusValue(this, other) else EmptyUnitValue()
            "pix" -> if (this is PixelValue && other is PixelValue) plusValue(this, other) else EmptyUnitValue()
            "s" -> if (this is SecondValue && other is SecondValue) plusValue(this, other) else EmptyUnitValue()
            "\u00b0" -> if (this is DegreeValue && other is DegreeValue) plusValue(this, other) else EmptyUnitValue()
            "A" -> when {
                this is AmpereValue && other is AmpereValue -> plusValue(this, other)
                this is AmpereValue && other is HighRateAmpereValue -> plusValue(this, other)
                // The arguments are swapped because only the (base, high-rate) overload exists.
                // Addition is commutative, so high-rate 3 plus ampere 250 still gives
                // plusValue(250, 3), which is 28.
                this is HighRateAmpereValue && other is AmpereValue -> plusValue(other, this)
                this is HighRateAmpereValue && other is HighRateAmpereValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            "V" -> when {
                this is VoltageValue && other is VoltageValue -> plusValue(this, other)
                this is VoltageValue && other is HighRateVoltageValue -> plusValue(this, other)
                // The same swap applies for voltage: the base operand moves to the first position,
                // and the sum is unchanged.
                this is HighRateVoltageValue && other is VoltageValue -> plusValue(other, this)
                this is HighRateVoltageValue && other is HighRateVoltageValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            "W" -> when {
                this is WattValue && other is WattValue -> plusValue(this, other)
                this is WattValue && other is HighRateWattValue -> plusValue(this, other)
                // Watt follows the same swap rule.
                this is HighRateWattValue && other is WattValue -> plusValue(other, this)
                this is HighRateWattValue && other is HighRateWattValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            "U" -> when {
                this is UniversalValue && other is UniversalValue -> plusValue(this, other)
                this is UniversalValue && other is HighRateUniversalValue -> plusValue(this, other)
                // Universal follows the same swap rule.
                this is HighRateUniversalValue && other is UniversalValue -> plusValue(other, this)
                this is HighRateUniversalValue && other is HighRateUniversalValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            else -> EmptyUnitValue()
        }
    }
    // This line is reached only when the two base units differ, for example a VoltageValue plus an
    // AmpereValue.
    return EmptyUnitValue()
}

// Yields EmptyUnitValue when the base units differ or the value types aren't a supported pair.
operator fun UnitValue.minus(other: UnitValue): UnitValue {
    // minus uses the same two-level dispatch as plus: first equal base units, then concrete types.
    if (this.baseUnit == other.baseUnit) {
        return when (this.baseUnit) {
            "%" -> if (this is PercentValue && other is PercentValue) minusValue(this, other) else EmptyUnitValue()
            "pix" -> if (this is PixelValue && other is PixelValue) minusValue(this, other) else EmptyUnitValue()
            "s" -> if (this is SecondValue && other is SecondValue) minusValue(this, other) else EmptyUnitValue()
            "\u00b0" -> if (this is DegreeValue && other is DegreeValue) minusValue(this, other) else EmptyUnitValue()
            "A" -> when {
                this is AmpereValue && other is AmpereValue -> minusValue(this, other)
                this is AmpereValue && other is HighRateAmpereValue -> minusValue(this, other)
                // No swap is made here: a dedicated (high-rate, base) overload keeps the operand
                // order, so high-rate 3 minus ampere 250 gives 3 - 25 = -22 rather than 22.
                this is HighRateAmpereValue && other is AmpereValue -> minusValue(this, other)
                this is HighRateAmpereValue && other is HighRateAmpereValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            "V" -> when {
                this is VoltageValue && other is VoltageValue -> minusValue(this, other)
                this is VoltageValue && other is HighRateVoltageValue -> minusValue(this, other)
                // Voltage keeps the operand order in the same way.
                this is HighRateVoltageValue && other is VoltageValue -> minusValue(this, other)
                this is HighRateVoltageValue && other is HighRateVoltageValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            "W" -> when {
                this is WattValue && other is WattValue -> minusValue(this, other)
                this is WattValue && other is HighRateWattValue -> minusValue(this, other)
                // Watt keeps the operand order in the same way.
                this is HighRateWattValue && other is WattValue -> minusValue(this, other)
                this is HighRateWattValue && other is HighRateWattValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            "U" -> when {
                this is UniversalValue && other is UniversalValue -> minusValue(this, other)
                this is UniversalValue && other is HighRateUniversalValue -> minusValue(this, other)
                // Universal keeps the operand order in the same way.
                this is HighRateUniversalValue && other is UniversalValue -> minusValue(this, other)
                this is HighRateUniversalValue && other is HighRateUniversalValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            else -> EmptyUnitValue()
        }
    }
    // This line is reached when the base units differ.
    return EmptyUnitValue()
}

// Only A, V, W and U operands combine; everything else yields EmptyUnitValue.
operator fun UnitValue.times(other: UnitValue): UnitValue {
    // Unlike plus and minus, the base units do not have to match. Every ordered pair drawn from A,
    // V, W and U has its own branch, and each branch checks the concrete types before calling
    // timesValue.
    return when {
        // Every rate combination of two ampere values ends in verTimesValue with the label "AA".
        this.baseUnit == "A" && other.baseUnit == "A" -> when {
            this is AmpereValue && other is AmpereValue -> timesValue(this, other)
            this is AmpereValue && other is HighRateAmpereValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is AmpereValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is HighRateAmpereValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        // Ampere-first pairs with voltage need no swap, and the result is a watt type.
        this.baseUnit == "A" && other.baseUnit == "V" -> when {
            this is AmpereValue && other is VoltageValue -> timesValue(this, other)
            this is AmpereValue && other is HighRateVoltageValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is VoltageValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is HighRateVoltageValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "A" && other.baseUnit == "W" -> when {
            this is AmpereValue && other is WattValue -> timesValue(this, other)
            this is AmpereValue && other is HighRateWattValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is WattValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is HighRateWattValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "A" && other.baseUnit == "U" -> when {
            this is AmpereValue && other is UniversalValue -> timesValue(this, other)
            this is AmpereValue && other is HighRateUniversalValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is UniversalValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is HighRateUniversalValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        // The arguments are swapped into ampere-first order because only that mixed order has
        // overloads. Multiplication is commutative, so the product is unchanged.
        this.baseUnit == "V" && other.baseUnit == "A" -> when {
            this is VoltageValue && other is AmpereValue -> timesValue(other, this)
            this is VoltageValue && other is HighRateAmpereValue -> timesValue(other, this)
            this is HighRateVoltageValue && other is AmpereValue -> timesValue(other, this)
            this is HighRateVoltageValue && other is HighRateAmpereValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "V" && other.baseUnit == "V" -> when {
            this is VoltageValue && other is VoltageValue -> timesValue(this, other)
            // This swap sends the pair to the (high-rate, voltage) overload. Both orders exist and
            // both use the "VV" label, so the result is the same either way.
            this is VoltageValue && other is HighRateVoltageValue -> timesValue(other, this)
            this is HighRateVoltageValue && other is VoltageValue -> timesValue(this, other)
            this is HighRateVoltageValue && other is HighRateVoltageValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "V" && other.baseUnit == "W" -> when {
            this is VoltageValue && other is WattValue -> timesValue(this, other)
            this is VoltageValue && other is HighRateWattValue -> timesValue(this, other)
            this is HighRateVoltageValue && other is WattValue -> timesValue(this, other)
            this is HighRateVoltageValue && other is HighRateWattValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "V" && other.baseUnit == "U" -> when {
            this is VoltageValue && other is UniversalValue -> timesValue(this, other)
            this is VoltageValue && other is HighRateUniversalValue -> timesValue(this, other)
            this is HighRateVoltageValue && other is UniversalValue -> timesValue(this, other)
            this is HighRateVoltageValue && other is HighRateUniversalValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        // Watt times ampere is swapped into ampere-first order to reach an existing overload.
        this.baseUnit == "W" && other.baseUnit == "A" -> when {
            this is WattValue && other is AmpereValue -> timesValue(other, this)
            this is WattValue && other is HighRateAmpereValue -> timesValue(other, this)
            this is HighRateWattValue && other is AmpereValue -> timesValue(other, this)
            this is HighRateWattValue && other is HighRateAmpereValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

        // Watt times voltage is swapped into voltage-first order, which gives a universal type.
        this.baseUnit == "W" && other.baseUnit == "V" -> when {
            this is WattValue && other is VoltageValue -> timesValue(other, this)
            this is WattValue && other is HighRateVoltageValue -> timesValue(other, this)
            this is HighRateWattValue && other is VoltageValue -> timesValue(other, this)
            this is HighRateWattValue && other is HighRateVoltageValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "W" && other.baseUnit == "W" -> when {
            this is WattValue && other is WattValue -> timesValue(this, other)
            this is WattValue && other is HighRateWattValue -> timesValue(this, other)
            this is HighRateWattValue && other is WattValue -> timesValue(this, other)
            this is HighRateWattValue && other is HighRateWattValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "W" && other.baseUnit == "U" -> when {
            this is WattValue && other is UniversalValue -> timesValue(this, other)
            this is WattValue && other is HighRateUniversalValue -> timesValue(this, other)
            this is HighRateWattValue && other is UniversalValue -> timesValue(this, other)
            this is HighRateWattValue && other is HighRateUniversalValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        // Universal times any of A, V or W is swapped so that the other operand comes first,
        // matching the overloads that exist.
        this.baseUnit == "U" && other.baseUnit == "A" -> when {
            this is UniversalValue && other is AmpereValue -> timesValue(other, this)
            this is UniversalValue && other is HighRateAmpereValue -> timesValue(other, this)
            this is HighRateUniversalValue && other is AmpereValue -> timesValue(other, this)
            this is HighRateUniversalValue && other is HighRateAmpereValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "U" && other.baseUnit == "V" -> when {
            this is UniversalValue && other is VoltageValue -> timesValue(other, this)
            this is UniversalValue && other is HighRateVoltageValue -> timesValue(other, this)
            this is HighRateUniversalValue && other is VoltageValue -> timesValue(other, this)
            this is HighRateUniversalValue && other is HighRateVoltageValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "U" && other.baseUnit == "W" -> when {
            this is UniversalValue && other is WattValue -> timesValue(other, this)
            this is UniversalValue && other is HighRateWattValue -> timesValue(other, this)
            this is HighRateUniversalValue && other is WattValue -> timesValue(other, this)
            this is HighRateUniversalValue && other is HighRateWattValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "U" && other.baseUnit == "U" -> when {
            // The qualified call resolves to the same companion overload that the unqualified
            // imported name would.
            this is UniversalValue && other is UniversalValue -> UnitMath.timesValue(this, other)
            this is UniversalValue && other is HighRateUniversalValue -> timesValue(this, other)
            this is HighRateUniversalValue && other is UniversalValue -> timesValue(this, other)
            this is HighRateUniversalValue && other is HighRateUniversalValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        else -> EmptyUnitValue()
    }
}

// Only A, V, W and U operands combine; everything else yields EmptyUnitValue.
operator fun UnitValue.div(other: UnitValue): UnitValue {
    // div never swaps operands, because division is not commutative. Every ordered pair of A, V, W
    // and U has a direct divValue overload for all four rate combinations.
    return when {
        this.baseUnit == "A" && other.baseUnit == "A" -> when {
            this is AmpereValue && other is AmpereValue -> divValue(this, other)
            this is AmpereValue && other is HighRateAmpereValue -> divValue(this, other)
            this is HighRateAmpereValue && other is AmpereValue -> divValue(this, other)
            this is HighRateAmpereValue && other is HighRateAmpereValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "A" && other.baseUnit == "V" -> when {
            this is AmpereValue && other is VoltageValue -> divValue(this, other)
            this is AmpereValue && other is HighRateVoltageValue -> divValue(this, other)
            this is HighRateAmpereValue && other is VoltageValue -> divValue(this, other)
            this is HighRateAmpereValue && other is HighRateVoltageValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "A" && other.baseUnit == "W" -> when {
            this is AmpereValue && other is WattValue -> divValue(this, other)
            this is AmpereValue && other is HighRateWattValue -> divValue(this, other)
            this is HighRateAmpereValue && other is WattValue -> divValue(this, other)
            this is HighRateAmpereValue && other is HighRateWattValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "A" && other.baseUnit == "U" -> when {
            this is AmpereValue && other is UniversalValue -> divValue(this, other)
            this is AmpereValue && other is HighRateUniversalValue -> divValue(this, other)
            this is HighRateAmpereValue && other is UniversalValue -> divValue(this, other)
            this is HighRateAmpereValue && other is HighRateUniversalValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        // Voltage divided by ampere keeps its label-based result through verDivValue with "V/A".
        this.baseUnit == "V" && other.baseUnit == "A" -> when {
            this is VoltageValue && other is AmpereValue -> divValue(this, other)
            this is VoltageValue && other is HighRateAmpereValue -> divValue(this, other)
            this is HighRateVoltageValue && other is AmpereValue -> divValue(this, other)
            this is HighRateVoltageValue && other is HighRateAmpereValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "V" && other.baseUnit == "V" -> when {
            this is VoltageValue && other is VoltageValue -> divValue(this, other)
            this is VoltageValue && other is HighRateVoltageValue -> divValue(this, other)
            this is HighRateVoltageValue && other is VoltageValue -> divValue(this, other)
            this is HighRateVoltageValue && other is HighRateVoltageValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "V" && other.baseUnit == "W" -> when {
            this is VoltageValue && other is WattValue -> divValue(this, other)
            this is VoltageValue && other is HighRateWattValue -> divValue(this, other)
            this is HighRateVoltageValue && other is WattValue -> divValue(this, other)
            this is HighRateVoltageValue && other is HighRateWattValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "V" && other.baseUnit == "U" -> when {
            this is VoltageValue && other is UniversalValue -> divValue(this, other)
            this is VoltageValue && other is HighRateUniversalValue -> divValue(this, other)
            this is HighRateVoltageValue && other is UniversalValue -> divValue(this, other)
            this is HighRateVoltageValue && other is HighRateUniversalValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        // Watt divided by ampere gives a voltage type, and watt divided by voltage in the next
        // branch gives an ampere type.
        this.baseUnit == "W" && other.baseUnit == "A" -> when {
            this is WattValue && other is AmpereValue -> divValue(this, other)
            this is WattValue && other is HighRateAmpereValue -> divValue(this, other)
            this is HighRateWattValue && other is AmpereValue -> divValue(this, other)
            this is HighRateWattValue && other is HighRateAmpereValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "W" && other.baseUnit == "V" -> when {
            this is WattValue && other is VoltageValue -> divValue(this, other)
            this is WattValue && other is HighRateVoltageValue -> divValue(this, other)
            this is HighRateWattValue && other is VoltageValue -> divValue(this, other)
            this is HighRateWattValue && other is HighRateVoltageValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "W" && other.baseUnit == "W" -> when {
            this is WattValue && other is WattValue -> divValue(this, other)
            this is WattValue && other is HighRateWattValue -> divValue(this, other)
            this is HighRateWattValue && other is WattValue -> divValue(this, other)
            this is HighRateWattValue && other is HighRateWattValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "W" && other.baseUnit == "U" -> when {
            this is WattValue && other is UniversalValue -> divValue(this, other)
            this is WattValue && other is HighRateUniversalValue -> divValue(this, other)
            this is HighRateWattValue && other is UniversalValue -> divValue(this, other)
            this is HighRateWattValue && other is HighRateUniversalValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "U" && other.baseUnit == "A" -> when {
            this is UniversalValue && other is AmpereValue -> divValue(this, other)
            this is UniversalValue && other is HighRateAmpereValue -> divValue(this, other)
            this is HighRateUniversalValue && other is AmpereValue -> divValue(this, other)
            this is HighRateUniversalValue && other is HighRateAmpereValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "U" && other.baseUnit == "V" -> when {
            this is UniversalValue && other is VoltageValue -> divValue(this, other)
            this is UniversalValue && other is HighRateVoltageValue -> divValue(this, other)
            this is HighRateUniversalValue && other is VoltageValue -> divValue(this, other)
            this is HighRateUniversalValue && other is HighRateVoltageValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "U" && other.baseUnit == "W" -> when {
            this is UniversalValue && other is WattValue -> divValue(this, other)
            this is UniversalValue && other is HighRateWattValue -> divValue(this, other)
            this is HighRateUniversalValue && other is WattValue -> divValue(this, other)
            this is HighRateUniversalValue && other is HighRateWattValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        // Every rate combination of universal divided by universal gives a universal type, or
        // EmptyUnitValue for a zero divisor.
        this.baseUnit == "U" && other.baseUnit == "U" -> when {
            this is UniversalValue && other is UniversalValue -> divValue(this, other)
            this is UniversalValue && other is HighRateUniversalValue -> divValue(this, other)
            this is HighRateUniversalValue && other is UniversalValue -> divValue(this, other)
            this is HighRateUniversalValue && other is HighRateUniversalValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

        else -> EmptyUnitValue()
    }
}

/**
 * Forwards to transformAmpere, so the raw value is copied without any scaling.
 */
fun VoltageValue.toAmpere(): AmpereValue {
    return transformAmpere(this)
}

fun VoltageValue.toWatt(): WattValue {
    return transformWatt(this)
}

fun VoltageValue.toUniversal(): UniversalValue {
    return transformUniversal(this)
}

/**
 * High-rate voltage stays high-rate after conversion.
 */
fun HighRateVoltageValue.toAmpere(): HighRateAmpereValue {
    return transformAmpere(this)
}

fun HighRateVoltageValue.toWatt(): HighRateWattValue {
    return transformWatt(this)
}

fun HighRateVoltageValue.toUniversal(): HighRateUniversalValue {
    return transformUniversal(this)
}

/**
 * Goes through transformHertz, so the abs there applies and a negative period still gives a
 * non-negative frequency.
 */
fun SecondValue.toHertz(): HertzValue {
    return transformHertz(this)
}

/**
 * The pixel value is doubled, for example 7 becomes 14.
 */
fun PixelValue.toDiv(): DivValue {
    return transformDiv(this)
}

/**
 * The div value is halved, for example 14 becomes 7.
 */
fun DivValue.toPix(): PixelValue {
    return transformPix(this)
}

/**
 * The receiver is the position being mapped. For example, pixel 150 with start 100 and diffLength
 * 200 gives 25 percent, and a diffLength of 0 gives PercentValue(0).
 */
fun PixelValue.toPercent(start: PixelValue, diffLength: PixelValue): PercentValue {
    return transformPercent(this, start, diffLength)
}

/**
 * Pixel 150 with start 100 and diffLength 200 gives 90 degrees, and a diffLength of 0 gives
 * DegreeValue(0).
 */
fun PixelValue.toDegree(start: PixelValue, diffLength: PixelValue): DegreeValue {
    return transformDegree(this, start, diffLength)
}
