package com.brinodex.util.units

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

// Yields EmptyUnitValue when the base units differ or the value types aren't a supported pair.
operator fun UnitValue.plus(other: UnitValue): UnitValue {
    // Units are compared by their baseUnit string before any type test. A mismatch returns
    // EmptyUnitValue rather than throwing, so callers must check the result instead of catching an
    // exception.
    if (this.baseUnit == other.baseUnit) {
        // Dispatch is on the string first and the concrete type second. A value whose baseUnit is
        // "A" but whose class is neither ampere type therefore falls through to EmptyUnitValue.
        return when (this.baseUnit) {
            "%" -> if (this is PercentValue && other is PercentValue) plusValue(this, other) else EmptyUnitValue()
            "pix" -> if (this is PixelValue && other is PixelValue) plusValue(this, other) else EmptyUnitValue()
            "s" -> if (this is SecondValue && other is SecondValue) plusValue(this, other) else EmptyUnitValue()
            "\u00b0" -> if (this is DegreeValue && other is DegreeValue) plusValue(this, other) else EmptyUnitValue()
            "A" -> when {
                // Each current quantity has a plain and a HighRate type. All four pairings are
                // listed so that mixing the two variants still produces a sum.
                this is AmpereValue && other is AmpereValue -> plusValue(this, other)
                this is AmpereValue && other is HighRateAmpereValue -> plusValue(this, other)
                // The arguments are swapped so the plain AmpereValue is passed first, the same
                // argument order as the mixed pair on the line above.
                this is HighRateAmpereValue && other is AmpereValue -> plusValue(other, this)
                this is HighRateAmpereValue && other is HighRateAmpereValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            "V" -> when {
                this is VoltageValue && other is VoltageValue -> plusValue(this, other)
                this is VoltageValue && other is HighRateVoltageValue -> plusValue(this, other)
                // This is the same swap as for amperes: the plain VoltageValue goes first.
                this is HighRateVoltageValue && other is VoltageValue -> plusValue(other, this)
                this is HighRateVoltageValue && other is HighRateVoltageValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            "W" -> when {
                this is WattValue && other is WattValue -> plusValue(this, other)
                this is WattValue && other is HighRateWattValue -> plusValue(this, other)
                // This is the same swap as for amperes: the plain WattValue goes first.
                this is HighRateWattValue && other is WattValue -> plusValue(other, this)
                this is HighRateWattValue && other is HighRateWattValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            "U" -> when {
                this is UniversalValue && other is UniversalValue -> plusValue(this, other)
                this is UniversalValue && other is HighRateUniversalValue -> plusValue(this, other)
                // This is the same swap as for amperes: the plain UniversalValue goes first.
                this is HighRateUniversalValue && other is UniversalValue -> plusValue(other, this)
                this is HighRateUniversalValue && other is HighRateUniversalValue -> plusValue(this, other)
                else -> EmptyUnitValue()
            }
            else -> EmptyUnitValue()
        }
    }
    // This is reached whenever the base units differ. For example, an "A" value plus a "V" value
    // yields EmptyUnitValue; nothing is converted to a common unit first.
    return EmptyUnitValue()
}

// Yields EmptyUnitValue when the base units differ or the value types aren't a supported pair.
operator fun UnitValue.minus(other: UnitValue): UnitValue {
    // This follows the same unit and type rules as plus. Differing base units, or a class that
    // doesn't match its baseUnit string, give EmptyUnitValue.
    if (this.baseUnit == other.baseUnit) {
        return when (this.baseUnit) {
            "%" -> if (this is PercentValue && other is PercentValue) minusValue(this, other) else EmptyUnitValue()
            "pix" -> if (this is PixelValue && other is PixelValue) minusValue(this, other) else EmptyUnitValue()
            "s" -> if (this is SecondValue && other is SecondValue) minusValue(this, other) else EmptyUnitValue()
            "\u00b0" -> if (this is DegreeValue && other is DegreeValue) minusValue(this, other) else EmptyUnitValue()
            "A" -> when {
                this is AmpereValue && other is AmpereValue -> minusValue(this, other)
                this is AmpereValue && other is HighRateAmpereValue -> minusValue(this, other)
                this is HighRateAmpereValue && other is AmpereValue -> minusValue(other, this)
                this is HighRateAmpereValue && other is HighRateAmpereValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            "V" -> when {
                this is VoltageValue && other is VoltageValue -> minusValue(this, other)
                this is VoltageValue && other is HighRateVoltageValue -> minusValue(this, other)
                this is HighRateVoltageValue && other is VoltageValue -> minusValue(other, this)
                this is HighRateVoltageValue && other is HighRateVoltageValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            "W" -> when {
                this is WattValue && other is WattValue -> minusValue(this, other)
                this is WattValue && other is HighRateWattValue -> minusValue(this, other)
                this is HighRateWattValue && other is WattValue -> minusValue(other, this)
                this is HighRateWattValue && other is HighRateWattValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            "U" -> when {
                this is UniversalValue && other is UniversalValue -> minusValue(this, other)
                this is UniversalValue && other is HighRateUniversalValue -> minusValue(this, other)
                this is HighRateUniversalValue && other is UniversalValue -> minusValue(other, this)
                this is HighRateUniversalValue && other is HighRateUniversalValue -> minusValue(this, other)
                else -> EmptyUnitValue()
            }
            else -> EmptyUnitValue()
        }
    }
    // This is reached whenever the base units differ, as in plus.
    return EmptyUnitValue()
}

// Only A, V, W and U operands combine; everything else yields EmptyUnitValue.
operator fun UnitValue.times(other: UnitValue): UnitValue {
    // Unlike plus and minus, the two base units may differ here. Every supported product pairs two
    // of A, V, W and U, which makes sixteen branches. Each branch still tests the concrete
    // classes, so a mislabelled value is rejected.
    return when {
        this.baseUnit == "A" && other.baseUnit == "A" -> when {
            // Same-unit products pass the operands in the order they were written.
            this is AmpereValue && other is AmpereValue -> timesValue(this, other)
            this is AmpereValue && other is HighRateAmpereValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is AmpereValue -> timesValue(this, other)
            this is HighRateAmpereValue && other is HighRateAmpereValue -> timesValue(this, other)
            else -> EmptyUnitValue()
        }

        // When the left unit comes no later than the right one in the order A, V, W, U, the
        // operands keep their written order.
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

        // When the left unit comes later in the order A, V, W, U, the operands are swapped. As a
        // result, timesValue receives the ampere operand first, as in the A-times-V branch above.
        this.baseUnit == "V" && other.baseUnit == "A" -> when {
            this is VoltageValue && other is AmpereValue -> timesValue(other, this)
            this is VoltageValue && other is HighRateAmpereValue -> timesValue(other, this)
            this is HighRateVoltageValue && other is AmpereValue -> timesValue(other, this)
            this is HighRateVoltageValue && other is HighRateAmpereValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

        this.baseUnit == "V" && other.baseUnit == "V" -> when {
            this is VoltageValue && other is VoltageValue -> timesValue(this, other)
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

        // W times A and W times V swap for the same reason. W times W and W times U keep their
        // order.
        this.baseUnit == "W" && other.baseUnit == "A" -> when {
            this is WattValue && other is AmpereValue -> timesValue(other, this)
            this is WattValue && other is HighRateAmpereValue -> timesValue(other, this)
            this is HighRateWattValue && other is AmpereValue -> timesValue(other, this)
            this is HighRateWattValue && other is HighRateAmpereValue -> timesValue(other, this)
            else -> EmptyUnitValue()
        }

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

        // A U operand on the left is always moved to second place, because every other unit
        // precedes U in the order.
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
            // The qualified call resolves to the same UnitMath.timesValue as the imported name
            // used on the other lines.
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
    // Unlike times, no division branch swaps its operands. The left value is always passed to
    // divValue first, matching the written order a / b, because a quotient depends on which side
    // is the divisor.
    return when {
        // Same-unit quotients are accepted too, so A / A reaches divValue like any mixed pair.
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

        // Every left unit from A, V, W and U may be divided by every right unit from the same set.
        // Any pair outside these four, such as "s" or "%", falls to the final else.
        this.baseUnit == "A" && other.baseUnit == "U" -> when {
            this is AmpereValue && other is UniversalValue -> divValue(this, other)
            this is AmpereValue && other is HighRateUniversalValue -> divValue(this, other)
            this is HighRateAmpereValue && other is UniversalValue -> divValue(this, other)
            this is HighRateAmpereValue && other is HighRateUniversalValue -> divValue(this, other)
            else -> EmptyUnitValue()
        }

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
 * A plain VoltageValue converts only to the plain variant of each target.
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
 * A HighRate voltage converts to the HighRate variant of each target, so the rate type carries
 * through the conversion.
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
 * Only the second-to-hertz direction is provided here.
 */
fun SecondValue.toHertz(): HertzValue {
    return transformHertz(this)
}

/**
 * Pixel and div values convert in both directions, through transformDiv and through transformPix
 * below.
 */
fun PixelValue.toDiv(): DivValue {
    return transformDiv(this)
}

fun DivValue.toPix(): PixelValue {
    return transformPix(this)
}

/**
 * The receiver, start and diffLength are all PixelValue. The percentage is taken from this
 * position against the span that start and diffLength describe, so all three must be in the same
 * pixel space.
 */
fun PixelValue.toPercent(start: PixelValue, diffLength: PixelValue): PercentValue {
    return transformPercent(this, start, diffLength)
}

/**
 * This uses the same pixel span arguments as toPercent but yields a DegreeValue.
 */
fun PixelValue.toDegree(start: PixelValue, diffLength: PixelValue): DegreeValue {
    return transformDegree(this, start, diffLength)
}
