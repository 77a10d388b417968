package com.brinodex.util.units

import com.brinodex.util.G
import com.brinodex.util.T
import org.junit.Assert.assertEquals
import org.junit.Test

class UnitTextTest {

    @Test
    fun voltageTextsPickTheFittingUnit() {
        // Voltages count pV: 1.5 mV, and 2 V without trailing zeros.
        assertEquals("1.500mV", VoltageValue(1_500_000_000L).toString())
        assertEquals("2V", NewUnitConverter(voltageUnits, PrecisionType.Minimalism, 4).valueLToDisplayText(2_000_000_000_000L))
        // KeepDecimalPlaces cuts, it does not round: 1.239 V with 2 decimals is 1.23 V.
        assertEquals("1.23V", NewUnitConverter(voltageUnits, PrecisionType.KeepDecimalPlaces, 2).valueLToDisplayText(1_239_000_000_000L))
        // A power voltage is stored in the unit its converter shows it in.
        assertEquals("12.34V", PowerVoltConverter().run { valueLToDisplayText(convertValue(12.345f)) })
    }

    @Test
    fun timeAndFrequencyTextsAndBack() {
        val period = SecondValue.createByBaseUnit(0.0015)
        assertEquals("1.500ms", period.toString())
        assertEquals(0.0015, period.baseUnitValue, 1e-12)
        assertEquals("1.500ms", (SecondValue.createByBaseUnit(0.001) + SecondValue.createByBaseUnit(0.0005)).toString())
        // 1 ms is 1 kHz; frequencies count uHz.
        assertEquals("1.000kHz", SecondValue.createByBaseUnit(0.001).toHertz().toString())
        assertEquals("1.235kHz", HertzValue.createByBaseUnit(1234.6).toString())
        assertEquals(1234.6, HertzValue.createByBaseUnit(1234.6).baseUnitValue, 1e-9)
    }

    @Test
    fun percentAndDegreeOfACursorSpan() {
        // Pixel 150 in a span that starts at 100 and is 200 long: a quarter of it.
        val span = PixelValue(200)
        assertEquals("25.00%", PixelValue(150).toPercent(PixelValue(100), span).toString())
        assertEquals("90.00°", PixelValue(150).toDegree(PixelValue(100), span).toString())
        assertEquals("12.50%", PercentValue.createByBaseUnit(12.5).toString())
        // A zero span gives zero instead of dividing by zero.
        assertEquals("0.000%", PixelValue(150).toPercent(PixelValue(100), PixelValue(0)).toString())
    }

    @Test
    fun quotientsKeepTheirUnitScale() {
        // 2 W / 4 V = 0.5 A, as 2 W / 0.5 A = 4 V.
        assertEquals("500.0mA", (WattValue(2L.T) / VoltageValue(4L.T)).toString())
        assertEquals("4.000V", (WattValue(2L.T) / AmpereValue(500L.G)).toString())
    }

    @Test
    fun valuesAtTheRangeEdge() {
        // The largest value is 1000000 T of the smallest unit; at the edge it is shown plainly,
        // beyond it clamped and marked.
        val edge = 1_000_000L.T
        assertEquals("1.000MV", VoltageValue(edge).toString())
        val beyond = VoltageValue(Long.MAX_VALUE)
        assertEquals(edge, beyond.value)
        assertEquals(">1.000MV", beyond.toString())
        // The minus sign counts as one of the four digits.
        assertEquals("<-1.00MV", VoltageValue(Long.MIN_VALUE).toString())
    }
}
