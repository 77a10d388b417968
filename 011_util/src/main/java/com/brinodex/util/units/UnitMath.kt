package com.brinodex.util.units

import com.brinodex.util.getG
import com.brinodex.util.getT
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * Static helpers that convert, add, subtract, multiply and divide the unit value types. Mixed
 * plain and high-rate operands always yield the high-rate type for addition and subtraction.
 */
class UnitMath {
    companion object {

        /**
         * These conversions reuse the stored number unchanged, with no unit scaling. A
         * VoltageValue holding 500 becomes an AmpereValue holding 500. Plain types map to plain
         * types, and high-rate types to high-rate types.
         */
        fun transformAmpere(voltageValue: VoltageValue) = AmpereValue(voltageValue.value)
        fun transformAmpere(wattValue: WattValue) = AmpereValue(wattValue.value)
        fun transformAmpere(universalValue: UniversalValue) = AmpereValue(universalValue.value)

        fun transformAmpere(voltageValue: HighRateVoltageValue) =
            HighRateAmpereValue(voltageValue.value)

        fun transformAmpere(wattValue: HighRateWattValue) = HighRateAmpereValue(wattValue.value)
        fun transformAmpere(universalValue: HighRateUniversalValue) =
            HighRateAmpereValue(universalValue.value)

        fun transformVoltage(ampereValue: AmpereValue) = VoltageValue(ampereValue.value)
        fun transformVoltage(wattValue: WattValue) = VoltageValue(wattValue.value)
        fun transformVoltage(universalValue: UniversalValue) =
            VoltageValue(universalValue.value)

        fun transformVoltage(ampereValue: HighRateAmpereValue) =
            HighRateVoltageValue(ampereValue.value)

        fun transformVoltage(wattValue: HighRateWattValue) = HighRateVoltageValue(wattValue.value)
        fun transformVoltage(universalValue: HighRateUniversalValue) =
            HighRateVoltageValue(universalValue.value)

        fun transformWatt(ampereValue: AmpereValue) = WattValue(ampereValue.value)
        fun transformWatt(voltageValue: VoltageValue) = WattValue(voltageValue.value)
        fun transformWatt(universalValue: UniversalValue) =
            WattValue(universalValue.value)

        fun transformWatt(ampereValue: HighRateAmpereValue) = HighRateWattValue(ampereValue.value)
        fun transformWatt(voltageValue: HighRateVoltageValue) =
            HighRateWattValue(voltageValue.value)

        fun transformWatt(universalValue: HighRateUniversalValue) =
            HighRateWattValue(universalValue.value)

        fun transformUniversal(ampereValue: AmpereValue) = UniversalValue(ampereValue.value)
        fun transformUniversal(voltageValue: VoltageValue) = UniversalValue(voltageValue.value)
        fun transformUniversal(wattValue: WattValue) = UniversalValue(wattValue.value)

        fun transformUniversal(ampereValue: HighRateAmpereValue) =
            HighRateUniversalValue(ampereValue.value)

        fun transformUniversal(voltageValue: HighRateVoltageValue) =
            HighRateUniversalValue(voltageValue.value)

        fun transformUniversal(wattValue: HighRateWattValue) =
            HighRateUniversalValue(wattValue.value)


        /**
         * The reciprocal keeps its sign, so a negative frequency gives a negative period. A base
         * value of 4 gives 0.25.
         */
        fun transformSecond(hertzValue: HertzValue) =
            SecondValue.createByBaseUnit(1 / hertzValue.baseUnitValue)

        /**
         * abs makes the frequency positive for negative periods: base values 0.5 and -0.5 both
         * give 2.
         */
        fun transformHertz(secondValue: SecondValue) =
            HertzValue.createByBaseUnit(abs(1 / secondValue.baseUnitValue))

        /**
         * One pixel is two div steps. For example, 40 pixels gives 80 divs, and transformPix turns
         * 80 back into 40.
         */
        fun transformDiv(pixelValue: PixelValue) = DivValue(pixelValue.value * 2)
        fun transformPix(divValue: DivValue) = PixelValue(divValue.value / 2)

        fun transformPercent(
            pixelValue: PixelValue,
            start: PixelValue,
            diffLength: PixelValue
        ):
                PercentValue {
            // A zero span would divide by zero, so it is reported as 0 percent instead.
            if (diffLength.value == 0L) {
                return PercentValue(0)
            }
            // The offset may be negative or longer than the span, and the result is not clamped.
            // With pixel 150, start 100 and span 200 the result is 25 percent. Pixel 50 gives -25
            // percent.
            val diff = pixelValue - start
            return PercentValue.createByBaseUnit(
                diff.value.toDouble() / diffLength.value * 100
            )
        }


        fun transformDegree(
            pixelValue: PixelValue,
            start: PixelValue,
            diffLength: PixelValue
        ): DegreeValue {
            // A zero span is reported as 0 degrees rather than dividing by zero.
            if (diffLength.value == 0L) {
                return DegreeValue(0)
            }
            // The span maps to a full 360 degrees and is not clamped. With pixel 150, start 100
            // and span 200 the result is 90 degrees.
            val diff = pixelValue - start
            return DegreeValue.createByBaseUnit(diff.value.toDouble() / diffLength.value * 360)
        }

        fun plusValue(value1: VoltageValue, value2: VoltageValue) =
            VoltageValue(value1.value + value2.value)

        /**
         * The plain operand is divided by 10 to bring it to the high-rate scale, and the sum is
         * always high-rate. For example, 250 plus a high-rate 7 gives 25 + 7 = 32. With whole
         * values, 255 is also taken as 25.
         */
        fun plusValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value / 10 + value2.value)

        fun plusValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value + value2.value)

        fun plusValue(value1: AmpereValue, value2: AmpereValue) =
            AmpereValue(value1.value + value2.value)

        fun plusValue(value1: AmpereValue, value2: HighRateAmpereValue) =
            HighRateAmpereValue(value1.value / 10 + value2.value)

        fun plusValue(value1: HighRateAmpereValue, value2: HighRateAmpereValue) =
            HighRateAmpereValue(value1.value + value2.value)

        fun plusValue(value1: WattValue, value2: WattValue) =
            WattValue(value1.value + value2.value)

        fun plusValue(value1: WattValue, value2: HighRateWattValue) =
            HighRateWattValue(value1.value / 10 + value2.value)

        fun plusValue(value1: HighRateWattValue, value2: HighRateWattValue) =
            HighRateWattValue(value1.value + value2.value)

        fun plusValue(value1: UniversalValue, value2: UniversalValue) =
            UniversalValue(value1.value + value2.value)

        fun plusValue(value1: UniversalValue, value2: HighRateUniversalValue) =
            HighRateUniversalValue(value1.value / 10 + value2.value)

        fun plusValue(value1: HighRateUniversalValue, value2: HighRateUniversalValue) =
            HighRateUniversalValue(value1.value + value2.value)

        fun plusValue(value1: SecondValue, value2: SecondValue) =
            SecondValue(value1.value + value2.value)

        fun plusValue(value1: PixelValue, value2: PixelValue) =
            PixelValue(value1.value + value2.value)

        fun plusValue(value1: PercentValue, value2: PercentValue) =
            PercentValue(value1.value + value2.value)

        fun plusValue(value1: DegreeValue, value2: DegreeValue) =
            DegreeValue(value1.value + value2.value)

        fun minusValue(value1: VoltageValue, value2: VoltageValue) =
            VoltageValue(value1.value - value2.value)

        /**
         * Only the plain side is divided by 10, and the operand order is kept. A plain 300 minus a
         * high-rate 12 gives 30 - 12 = 18, and the reverse overload gives -18.
         */
        fun minusValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value / 10 - value2.value)

        /**
         * The plain subtrahend is scaled down by 10, so a high-rate 12 minus a plain 300 gives 12
         * - 30 = -18.
         */
        fun minusValue(value1: HighRateVoltageValue, value2: VoltageValue) =
            HighRateVoltageValue(value1.value - value2.value / 10)

        fun minusValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            HighRateVoltageValue(value1.value - value2.value)

        fun minusValue(value1: AmpereValue, value2: AmpereValue) =
            AmpereValue(value1.value - value2.value)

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

        fun minusValue(value1: SecondValue, value2: SecondValue) =
            SecondValue(value1.value - value2.value)

        fun minusValue(value1: PixelValue, value2: PixelValue) =
            PixelValue(value1.value - value2.value)

        fun minusValue(value1: PercentValue, value2: PercentValue) =
            PercentValue(value1.value - value2.value)

        fun minusValue(value1: DegreeValue, value2: DegreeValue) =
            DegreeValue(value1.value - value2.value)

        /**
         * Like-unit products (V·V, A·A) go through verTimesValue with a label. The label picks the
         * unit lists used by buildBaseUnits and buildHighRateUnits.
         */
        fun timesValue(value1: VoltageValue, value2: VoltageValue) =
            verTimesValue(value1, value2, "VV")

        fun timesValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            verTimesValue(value1, value2, "VV")

        fun timesValue(value1: HighRateVoltageValue, value2: VoltageValue) =
            verTimesValue(value1, value2, "VV")

        fun timesValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            verTimesValue(value1, value2, "VV")

        fun timesValue(value1: AmpereValue, value2: AmpereValue) =
            verTimesValue(value1, value2, "AA")

        fun timesValue(value1: HighRateAmpereValue, value2: HighRateAmpereValue) =
            verTimesValue(value1, value2, "AA")

        fun timesValue(value1: HighRateAmpereValue, value2: AmpereValue) =
            verTimesValue(value1, value2, "AA")

        fun timesValue(value1: AmpereValue, value2: HighRateAmpereValue) =
            verTimesValue(value1, value2, "AA")

        /**
         * Products without a dedicated unit, including watt·watt and anything involving
         * UniversalValue, come back as universal values.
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
         * Ampere times voltage is the only product that yields a watt value. Each overload takes
         * the ampere operand first.
         */
        fun timesValue(value1: AmpereValue, value2: VoltageValue) =
            verTimesValueWatt(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: HighRateVoltageValue) =
            verTimesValueWatt(value1, value2)

        fun timesValue(value1: HighRateAmpereValue, value2: VoltageValue) =
            verTimesValueWatt(value1, value2)

        fun timesValue(value1: AmpereValue, value2: HighRateVoltageValue) =
            verTimesValueWatt(value1, value2)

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
            val newValue = BigDecimal(value1.baseUnitValue).multiply(BigDecimal(value2.baseUnitValue))
            // abs sends a negative product down the same branch as a positive one of equal size.
            // The scaled product is compared with the fixed limit getT(1000000), not with a unit
            // table.
            return if (abs(newValue.toDouble() * getT(1)) > getT(1000000)) {
                buildNewValue(
                    newValue.multiply(BigDecimal(getG(1))).toDouble(),
                    buildHighRateUnits(baseUnit),
                    3
                )
            } else {
                // BigDecimal.toLong drops whatever fraction remains after scaling by getT(1), so
                // the base-unit result is truncated rather than rounded.
                buildNewValue(
                    newValue.multiply(BigDecimal(getT(1))).toLong(),
                    buildBaseUnits(baseUnit),
                    4
                )
            }
        }


        private fun verTimesValueWatt(value1: UnitValue, value2: UnitValue): UnitValue {
            val newValue = BigDecimal(value1.baseUnitValue).multiply(BigDecimal(value2.baseUnitValue))
            // The switch point is the ratio of the last entry in wattUnits. Adding or reordering
            // entries in that table moves the point at which a product becomes a
            // HighRateWattValue.
            return if (abs(newValue.toDouble() * getT(1)) > wattUnits.values.last().unitRatio) {
                HighRateWattValue(newValue.multiply(BigDecimal(getG(1))).toDouble())
            } else {
                WattValue(newValue.multiply(BigDecimal(getT(1))).toLong())
            }
        }


        private fun verTimesValueUniversal(value1: UnitValue, value2: UnitValue): UnitValue {
            val newValue = BigDecimal(value1.baseUnitValue).multiply(BigDecimal(value2.baseUnitValue))
            // The switch point is the last entry of universalUnits, so changing that table changes
            // which products come back as HighRateUniversalValue.
            return if (abs(newValue.toDouble() * getT(1)) > universalUnits.values.last().unitRatio) {
                HighRateUniversalValue(newValue.multiply(BigDecimal(getG(1))).toDouble())
            } else {
                UniversalValue(newValue.multiply(BigDecimal(getT(1))).toLong())
            }
        }


        /**
         * Watt divided by ampere yields a voltage value, and watt divided by voltage yields an
         * ampere value, each through its own helper.
         */
        fun divValue(value1: WattValue, value2: AmpereValue) =
            verDivValueVoltage(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: HighRateAmpereValue) =
            verDivValueVoltage(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: AmpereValue) =
            verDivValueVoltage(value1, value2)

        fun divValue(value1: WattValue, value2: HighRateAmpereValue) =
            verDivValueVoltage(value1, value2)

        fun divValue(value1: WattValue, value2: VoltageValue) =
            verDivValueAmpere(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: HighRateVoltageValue) =
            verDivValueAmpere(value1, value2)

        fun divValue(value1: HighRateWattValue, value2: VoltageValue) =
            verDivValueAmpere(value1, value2)

        fun divValue(value1: WattValue, value2: HighRateVoltageValue) =
            verDivValueAmpere(value1, value2)


        /**
         * Quotients without a dedicated unit come back as universal values and share the
         * zero-divisor and four-place rules.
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
         * V/V, V/A, A/A and A/V pass a label to verDivValue, which uses it to build the result's
         * unit list in either branch.
         */
        fun divValue(value1: VoltageValue, value2: VoltageValue) =
            verDivValue(value1, value2, "V/V")

        fun divValue(value1: HighRateVoltageValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "V/V")

        fun divValue(value1: HighRateVoltageValue, value2: VoltageValue) =
            verDivValue(value1, value2, "V/V")

        fun divValue(value1: VoltageValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "V/V")

        fun divValue(value1: VoltageValue, value2: AmpereValue) =
            verDivValue(value1, value2, "V/A")

        fun divValue(value1: HighRateVoltageValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "V/A")

        fun divValue(value1: HighRateVoltageValue, value2: AmpereValue) =
            verDivValue(value1, value2, "V/A")

        fun divValue(value1: VoltageValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "V/A")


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

        fun divValue(value1: AmpereValue, value2: AmpereValue) =
            verDivValue(value1, value2, "A/A")

        fun divValue(value1: HighRateAmpereValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "A/A")

        fun divValue(value1: HighRateAmpereValue, value2: AmpereValue) =
            verDivValue(value1, value2, "A/A")

        fun divValue(value1: AmpereValue, value2: HighRateAmpereValue) =
            verDivValue(value1, value2, "A/A")

        fun divValue(value1: AmpereValue, value2: VoltageValue) =
            verDivValue(value1, value2, "A/V")

        fun divValue(value1: HighRateAmpereValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "A/V")

        fun divValue(value1: HighRateAmpereValue, value2: VoltageValue) =
            verDivValue(value1, value2, "A/V")

        fun divValue(value1: AmpereValue, value2: HighRateVoltageValue) =
            verDivValue(value1, value2, "A/V")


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
            // The zero test is on the raw value, not on baseUnitValue. A zero divisor returns
            // EmptyUnitValue instead of throwing, so every divValue caller must expect that type
            // as well as a quotient.
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            // The quotient is fixed at four decimal places in base units, rounded half up, before
            // any scaling, so later scaling cannot restore digits. Base values 1 and 3 give
            // 0.3333, 2 and 3 give 0.6667, and any quotient below 0.00005 becomes zero.
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue), 4, BigDecimal.ROUND_HALF_UP
            )
            // Same fixed limit and abs test as verTimesValue, applied to the four-place quotient.
            return if (abs(newValue.toDouble() * getT(1)) > getT(1000000)) {
                buildNewValue(
                    newValue.multiply(BigDecimal(getG(1))).toDouble(),
                    buildHighRateUnits(baseUnit),
                    3
                )
            } else {
                buildNewValue(
                    newValue.multiply(BigDecimal(getT(1))).toLong(),
                    buildBaseUnits(baseUnit),
                    4
                )
            }
        }


        private fun verDivValueUniversal(value1: UnitValue, value2: UnitValue): UnitValue {
            // A raw divisor of zero returns EmptyUnitValue, as in verDivValue.
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            // Same four-place, half-up quotient as verDivValue, so precision is limited to four
            // decimals of the base unit.
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue), 4, BigDecimal.ROUND_HALF_UP
            )
            // The switch point is the last entry of universalUnits, as in verTimesValueUniversal.
            return if (abs(newValue.toDouble() * getT(1)) > universalUnits.values.last().unitRatio) {
                HighRateUniversalValue(newValue.multiply(BigDecimal(getG(1))).toDouble())
            } else {
                UniversalValue(newValue.multiply(BigDecimal(getT(1))).toLong())
            }
        }


        private fun verDivValueVoltage(value1: UnitValue, value2: UnitValue): UnitValue {
            // A raw divisor of zero returns EmptyUnitValue, as in verDivValue.
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue), 4, BigDecimal.ROUND_HALF_UP
            )
            // The switch point is the last entry of voltageUnits, so a watt-by-ampere quotient
            // above it comes back as HighRateVoltageValue.
            return if (abs(newValue.toDouble() * getT(1)) > voltageUnits.values.last().unitRatio) {
                HighRateVoltageValue(newValue.multiply(BigDecimal(getG(1))).toDouble())
            } else {
                VoltageValue(newValue.multiply(BigDecimal(getT(1))).toLong())
            }
        }


        private fun verDivValueAmpere(value1: UnitValue, value2: UnitValue): UnitValue {
            // A raw divisor of zero returns EmptyUnitValue, as in verDivValue.
            if (value2.value == 0L) {
                return EmptyUnitValue()
            }
            val newValue = BigDecimal(value1.baseUnitValue).divide(
                BigDecimal(value2.baseUnitValue),
                4,
                BigDecimal.ROUND_HALF_UP
            )
            // The switch point is the last entry of ampereUnits.
            return if (abs(newValue.toDouble() * getT(1)) > ampereUnits.values.last().unitRatio)
                HighRateAmpereValue(newValue.divide(BigDecimal(1000), RoundingMode.HALF_EVEN).toDouble())
            else AmpereValue(newValue.toLong())
        }


    }
}
