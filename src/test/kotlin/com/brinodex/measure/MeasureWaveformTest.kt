/*
 * Feeds synthetic voltage waveforms through the measurement pipeline and checks each result twice:
 * once from the stored raw value and once parsed back from its display text. measure turns each
 * signal into ADC samples with a 25-pixel offset and builds per-channel measure info and readable
 * contexts. It then runs the raw measurement and collects the per-channel results and the
 * channel-to-channel delays into a ResultContainer. check knows which numeric type each unit is
 * stored as, and the tests compare against values worked out by hand for a square wave, a sine, a
 * shifted pair and a flat line.
 */
package com.brinodex.measure

import com.brinodex.instr.scope.ScopeOption
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.result.ChannelReadableContext
import com.brinodex.measure.result.ChannelResultsCollector
import com.brinodex.measure.result.DelaysCollector
import com.brinodex.measure.result.MeasureItemDelayHolder
import com.brinodex.measure.result.MeasureTypeChannel
import com.brinodex.measure.result.MeasureTypeHorizontal.*
import com.brinodex.measure.result.MeasureTypeMix.*
import com.brinodex.measure.result.MeasureTypeVertical.*
import com.brinodex.measure.result.ResultContainer
import com.brinodex.util.pixelToAdc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Waveforms made here are handed over as screen ADC data the way the program does it
 * (RefMeasureHelper.makeMeasureForScope): offset included, 1 V/div, 1 ms/div, 2000 samples on the
 * 1000-pixel screen (5 us a sample), then MeasureDataWorker -> collectors -> ResultContainer.
 */
class MeasureWaveformTest {
    private val options = ScopeOption()
    private val voltPerAdc = 1.0 / options.verticalAdcPerDiv
    private val length = 2 * options.screenWidth
    private val sampleTime = 1e-3 / options.horizontalPixelPerGrid / 2

    private fun measure(vararg signals: (Int) -> Double): ResultContainer {
        val offsetOfAdcData = 25.pixelToAdc()
        val infos = signals.mapIndexed { ch, volts ->
            val data = ShortArray(length) { ((volts(it) / voltPerAdc).roundToInt() + offsetOfAdcData).toShort() }
            // The mean passed in is taken over the raw ADC values, offset included, and the last
            // argument is samples per pixel, 2.0 here.
            ChannelMeasureInfo(ch, data, data.sum().toFloat() / length, offsetOfAdcData, options.screenWidth, length.toFloat() / options.screenWidth)
        }
        val rc = infos.associate {
            // The time scale goes in as 1e9 over the pixels per division and the volt scale as
            // voltPerAdc times 1e12, with the frequency limit taken from the options.
            it.channel to ChannelReadableContext(
                it.channel, length, options.screenWidth, 1_000_000_000L / options.horizontalPixelPerGrid,
                options.measureFreqMax, voltPerAdc * 1e12, "V"
            )
        }
        val raw = MeasureDataWorker(infos).measure()
        // Delays are computed with channel 0's context only, so their text uses the scales of CH1.
        return ResultContainer(ChannelResultsCollector(raw, rc).collect(), DelaysCollector().collect(raw, MeasureItemDelayHolder.items, rc.getValue(0)))
    }

    private val prefixes = mapOf("p" to 1e-12, "n" to 1e-9, "u" to 1e-6, "m" to 1e-3, "" to 1.0, "k" to 1e3)

    /** Checks the holder's value and its text (number, prefix, unit) against [expected] in base units. */
    private fun ResultContainer.check(ch: Int, type: MeasureTypeChannel, expected: Double, unit: String, tolerance: Double) {
        val holder = channelItem(ch, type)
        val value = holder.value
        // Each unit decodes the stored value by its type. V is ADC counts, s is seconds as a Float
        // or otherwise a sample count, and Hz is thousandths of a hertz in a Long. % is a
        // fraction, Vs is counts times seconds per sample, and unitless items are Int counts. A
        // value of the wrong type fails the cast.
        val fromValue = when (unit) {
            "V" -> (value as Int) * voltPerAdc
            "s" -> if (value is Float) value.toDouble() else (value as Int) * sampleTime
            "Hz" -> (value as Long) / 1000.0
            "%" -> (value as Float) * 100.0
            "Vs" -> (value as Int) * voltPerAdc * sampleTime
            else -> (value as Int).toDouble()
        }
        val match = Regex("""(-?[0-9.]+)(p|n|u|m|k|)${Regex.escape(unit)}""").matchEntire(holder.text)
        // The number in the text is scaled by its prefix, except for % and unitless items. Text
        // that does not match gives null and fails the assertion.
        val fromText = match?.let { it.groupValues[1].toDouble() * (if (unit == "%" || unit == "") 1.0 else prefixes.getValue(it.groupValues[2])) }
        val what = "CH${ch + 1} $type: value $value, text '${holder.text}', expected $expected$unit"
        assertTrue(what, fromText != null && abs(fromText - expected) <= tolerance && abs(fromValue - expected) <= tolerance)
    }

    /**
     * Both are set a little over 20 mV and 10 us, so an error of one pixel from rounding still
     * passes.
     */
    private val lsb = 0.021 // one screen pixel (20 mV)
    private val pix = 10.5e-6 // one screen pixel of time

    // 1 kHz square from 0.5 V to 2.5 V (amplitude 2 V, offset 1.5 V), 30 % duty, high first
    private val square: (Int) -> Double = { if (it % 200 < 60) 2.5 else 0.5 }

    @Test
    fun squareItems() = with(measure(square)) {
        // Worked: the mean is 0.3 × 2.5 + 0.7 × 0.5 = 1.1, the mean square is 0.3 × 6.25 + 0.7 ×
        // 0.25 = 2.05, and the variance is 2.05 − 1.21 = 0.84.
        listOf(
            VoltageMaximum to 2.5, VoltageMinimum to 0.5, VoltageHigh to 2.5, VoltageLow to 0.5,
            VoltagePeakToPeak to 2.0, Amplitude to 2.0, VoltageAverage to 1.1, CycleMean to 1.1,
            VoltageRms to sqrt(2.05), CycleRms to sqrt(2.05), StandardDeviation to sqrt(0.84),
        ).forEach { (type, v) -> check(0, type, v, "V", 0.001) }
        // The record is 10 ms long and holds ten periods of 200 samples each; the high part lasts
        // 60 samples, which is 0.3 ms.
        listOf(Period to 1e-3, WidthPositive to 0.3e-3, WidthNegative to 0.7e-3, BurstWidth to 9e-3)
            .forEach { (type, v) -> check(0, type, v, "s", pix) }
        check(0, Frequency, 1000.0, "Hz", 0.5)
        listOf(DutyCyclePositive to 30.0, ScreenPDuty to 30.0, DutyCycleNegative to 70.0, Overshoot to 0.0, Preshoot to 0.0)
            .forEach { (type, v) -> check(0, type, v, "%", 0.01) }
        // The trace starts high, so the rises at samples 200 to 1800 number 9, while the falls at
        // 60 to 1860 number 10.
        listOf(WidthPositiveNumber to 9, WidthNegativeNumber to 9, RisesNumber to 9, FallsNumber to 10)
            .forEach { (type, v) -> check(0, type, v.toDouble(), "", 0.0) }
        // Area is the 1.1 V mean over the 10 ms record, and the cycle area is the same mean over
        // one 1 ms period.
        check(0, Area, 1.1 * 10e-3, "Vs", 1e-6)
        check(0, CycleArea, 1.1 * 1e-3, "Vs", 1e-6)
        assertEquals("1.000kHz", channelItem(0, Frequency).text)
        assertEquals("1.000ms", channelItem(0, Period).text)
        // the edges are steeper than one pixel: the code answers with "less than one pixel"
        assertEquals("<10.00us", channelItem(0, RiseTime).text)
        assertEquals("<10.00us", channelItem(0, FallTime).text)
    }

    // 500 Hz sine, offset 0.5 V, amplitude 2 V (peak)
    @Test
    fun sineItems() = with(measure({ 0.5 + 2.0 * sin(2 * PI * it / 400) })) {
        // Worked: peak-to-peak is 2 × 2 V, RMS is sqrt(0.5² + 2²/2) = sqrt(2.25) = 1.5, and the AC
        // part alone gives the deviation sqrt(2).
        listOf(
            VoltageMaximum to 2.5, VoltageMinimum to -1.5, VoltageHigh to 2.5, VoltageLow to -1.5,
            VoltagePeakToPeak to 4.0, Amplitude to 4.0, VoltageAverage to 0.5, CycleMean to 0.5,
            VoltageRms to 1.5, CycleRms to 1.5, StandardDeviation to sqrt(2.0),
        ).forEach { (type, v) -> check(0, type, v, "V", lsb) }
        // 10 % to 90 % of a sine takes 2 asin(0.8) / 2 pi of the period
        val edge = 2 * kotlin.math.asin(0.8) / (2 * PI) * 2e-3
        // A period of 400 samples at 5 us each is 2 ms, so five periods fill the record.
        listOf(
            Period to 2e-3, RiseTime to edge, FallTime to edge,
            WidthPositive to 1e-3, WidthNegative to 1e-3, BurstWidth to 8e-3
        ).forEach { (type, v) -> check(0, type, v, "s", pix) }
        check(0, Frequency, 500.0, "Hz", 0.5)
        // Duty cycle and overshoot get a 1 % tolerance here, wider than the 0.01 used for the
        // square wave.
        listOf(DutyCyclePositive to 50.0, DutyCycleNegative to 50.0, Overshoot to 0.0)
            .forEach { (type, v) -> check(0, type, v, "%", 1.0) }
        check(0, Area, 0.5 * 10e-3, "Vs", 1e-6)
    }

    // CH2 is the square of CH1 a quarter period (250 us) later
    @Test
    fun delayAndPhaseBetweenTwoChannels() = with(measure(square, { square(it - 50) })) {
        // 50 samples of 5 us give the 250 us shift, a quarter of the 1 ms period, which is 90
        // degrees.
        assertEquals("250.0us", delayItem(MeasureItemDelayHolder.DelayRR.item).text)
        assertEquals("250.0us", delayItem(MeasureItemDelayHolder.DelayFF.item).text)
        assertEquals(90f, delayItem(MeasureItemDelayHolder.PhaseRR.item).value)
        assertEquals("90.0°", delayItem(MeasureItemDelayHolder.PhaseRR.item).text)
        // first rise of CH1 (1 ms) to last rise of CH2 (9.25 ms); the last fall of CH1 (9.3 ms) is after it
        assertEquals("8.250ms", delayItem(MeasureItemDelayHolder.FRLR.item).text)
        // 9.25 ms minus 9.3 ms, taken from the edges named above, gives a negative delay.
        assertEquals("-50.00us", delayItem(MeasureItemDelayHolder.LFLR.item).text)
    }

    @Test
    fun flatLineHasNoValue() = with(measure({ 0.7 }, { 0.7 })) {
        check(0, VoltageAverage, 0.7, "V", lsb)
        // With no edges, period, frequency and overshoot report unknown, while the average is
        // still measured.
        assertTrue(channelItem(0, Period).isUnknown())
        assertTrue(channelItem(0, Frequency).isUnknown())
        assertTrue(channelItem(0, Overshoot).isUnknown())
        listOf(RiseTime, FallTime, WidthPositive, WidthNegative, DutyCyclePositive, DutyCycleNegative, BurstWidth)
            .forEach { assertEquals(it.name, "?", channelItem(0, it).text) }
        // The edge counts stay numeric and read 0 rather than unknown.
        assertEquals(listOf(0, 0), listOf(RisesNumber, FallsNumber).map { channelItem(0, it).value })
        // Both channels are flat, so every delay item is unknown as well.
        MeasureItemDelayHolder.values().forEach { assertTrue(it.name, delayItem(it.item).isUnknown()) }
    }
}
