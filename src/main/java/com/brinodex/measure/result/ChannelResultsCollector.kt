/*
 * Turns raw per-channel ADC results into display maps keyed by channel, where each value is stored
 * with its formatted text. collect goes through each channel, looks up that channel's readable
 * context and wraps the result, the context and a new map in a ChannelAddHelper. The horizontal
 * either then picks one of two paths. With a horizontal result, the vertical, horizontal and mix
 * items are all filled, and the vertical items use top and base levels only when the period is
 * known. On the other path, the vertical items are filled as if no period were available, and
 * every horizontal and mix item is set to unknown.
 */
package com.brinodex.measure.result

import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureLogType.TextResult
import com.brinodex.measure.algo.AdcResult
import com.brinodex.measure.algo.horizontal.HorizontalResult
import com.brinodex.measure.algo.vertical.VerticalResult
import com.brinodex.util.convert.UnitConvert
import kotlin.math.roundToLong
import kotlin.math.sqrt

/**
 * rawResults and readableContextMap are both keyed by channel number, and every channel in
 * rawResults needs a matching context.
 */
class ChannelResultsCollector(
    private val rawResults: Map<Int, AdcResult>,
    private val readableContextMap: Map<Int, IReadableContext>
) {

    /**
     * Builds one inner map per channel, so the outer map has exactly as many entries as
     * rawResults.
     */
    fun collect(): Map<Int, Map<MeasureItemChannel, ValueHolder<*>>> {
        return rawResults.map {
            with(it.value) {
                val channelMap = mutableMapOf<MeasureItemChannel, ValueHolder<*>>()
                val channel = channel
                val hr = horizontalEither
                // The `!!` throws if readableContextMap has no entry for this channel, which ends
                // the whole collect call.
                val rc = readableContextMap[channel]!!
                // The helper receives channelMap, which is the same map returned below as this
                // channel's entry.
                val result = ChannelAddHelper(this, rc, channelMap)
                with(verticalResult) {
                    // The first lambda receives a HorizontalResult. The second branch has no
                    // horizontal data, so it only reports unknowns for horizontal and mix.
                    hr.switch(
                        {
                            this@ChannelResultsCollector.run {
                                fillVertical(
                                    result,
                                    this@with,
                                    !it.periodUnknown(rc.samplesPerPixel)
                                )
                                fillHorizontal(rc, result, it, anyBeyond)
                                fillMix(result, it, this@with)
                            }

                        },
                        {
                            this@ChannelResultsCollector.run {
                                fillVertical(result, this@with, false)
                                // Every MeasureTypeHorizontal and MeasureTypeMix value still gets
                                // an entry (UnknownHolder), so the map never lacks an item type.
                                fillHorizontalUnknown(result.addChannelHorizontal)
                                fillMixUnknown(result.addChannelMix)
                            }
                        })
                }

                channel to channelMap
            }
        }.toMap()
    }

    /**
     * Records pulse-width counts, edge counts and two areas. The cycle area comes from the
     * horizontal cycle sum, the total area comes from the vertical v2 sum, and both are formatted
     * by getArea.
     */
    private fun fillMix(
        ch: ChannelAddHelper,
        h: HorizontalResult,
        v: VerticalResult
    ) {
        val pulseTimesResult = h.pulseTimesResult

        with(ch) {
            with(addChannelMix) {
                this(MeasureTypeMix.WidthPositiveNumber, IntHolder(pulseTimesResult.pWidthNum))
                this(MeasureTypeMix.WidthNegativeNumber, IntHolder(pulseTimesResult.nWidthNum))
                this(MeasureTypeMix.RisesNumber, IntHolder(h.rises.size))
                this(MeasureTypeMix.FallsNumber, IntHolder(h.falls.size))
                this(MeasureTypeMix.CycleArea, AreaHolder(h.cycleSum, getArea))
                this(MeasureTypeMix.Area, AreaHolder(v.v2.sum, getArea))
            }
        }
    }

    /**
     * Sets every MeasureTypeMix value to UnknownHolder.
     */
    private fun fillMixUnknown(addChannelMix: (MeasureTypeMix, ValueHolder<*>) -> Unit) {
        with(MeasureTypeMix.values()) {
            forEach {
                addChannelMix(it, UnknownHolder)
            }
        }
    }

    /**
     * Adds the fixed vertical items first. When periodAvailable is false or the wave looks
     * triangle-like, High, Low and Amplitude fall back to max, min and peak-to-peak.
     */
    private fun fillVertical(
        ch: ChannelAddHelper,
        v: VerticalResult,
        periodAvailable: Boolean
    ) {
        with(ch) {
            with(addChannelVertical) {

                val addChannel = { type: MeasureTypeVertical, valueHolder: ValueHolder<*> ->
                    this(type, valueHolder)
                }
                // textBeyond and textExcept come from the helper's scope and are narrowed here to
                // plain function types so the calls below read uniformly.
                val beyond: (Int?) -> CacheTextHolder<Int> = textBeyond
                val except: (t: Int?, b: Boolean) -> CacheTextHolder<Int?> = textExcept

                addChannel(MeasureTypeVertical.VoltageMaximum, beyond(v.max))
                addChannel(MeasureTypeVertical.VoltageMinimum, beyond(v.min))
                addChannel(MeasureTypeVertical.VoltageAverage, beyond(v.average.toInt()))
                addChannel(MeasureTypeVertical.VoltageRms, beyond(v.v2.rms.toInt()))
                addChannel(MeasureTypeVertical.StandardDeviation, beyond(v.v2.stdDev.toInt()))
                addChannel(MeasureTypeVertical.VoltagePeakToPeak, beyond(v.v1.peakPeak))

                // A crest factor close to sqrt(3) indicates a triangle-like wave
                val crestFactor = v.v1.peakPeak / (2 * v.v2.rms)
                // isCrest is true only when the ratio lies between about 1.645 and 1.819. For
                // example, peakPeak 200 with rms 57.7 gives 200 / 115.4 ≈ 1.733, which counts as
                // crest.
                val isCrest = (crestFactor > sqrt(3.0) * 0.95 && crestFactor < sqrt(3.0) * 1.05)
                TextResult.logi("isCrest $isCrest")
                // Top, base and amplitude each carry their own invalid flag into textExcept.
                // Overshoot and preshoot are only meaningful here, so the else branch marks them
                // unknown.
                if (periodAvailable && !isCrest) {
                    addChannel(MeasureTypeVertical.VoltageHigh, except(v.top, v.topInvalid))
                    addChannel(MeasureTypeVertical.VoltageLow, except(v.base, v.baseInvalid))
                    addChannel(
                        MeasureTypeVertical.Amplitude,
                        except(v.v3.amplitude, v.amplitudeInvalid)
                    )
                    addChannel(MeasureTypeVertical.Overshoot, PercentHolder(v.overshoot))
                    addChannel(MeasureTypeVertical.Preshoot, PercentHolder(v.preshoot))
                } else {
                    // On this path High and Low reuse max and min, so they show the same values as
                    // VoltageMaximum and VoltageMinimum.
                    addChannel(MeasureTypeVertical.VoltageHigh, beyond(v.max))
                    addChannel(MeasureTypeVertical.VoltageLow, beyond(v.min))
                    addChannel(MeasureTypeVertical.Amplitude, beyond(v.v1.peakPeak))
                    addChannel(MeasureTypeVertical.Overshoot, UnknownHolder)
                    addChannel(MeasureTypeVertical.Preshoot, UnknownHolder)
                }
            }
        }

    }

    /**
     * verticalAnyBeyond forces the rise-time and fall-time texts to "?". The period and frequency
     * items depend on whether the period resolves at samplesPerPixel.
     */
    private fun fillHorizontal(
        rc: IReadableContext,
        ch: ChannelAddHelper,
        h: HorizontalResult,
        verticalAnyBeyond: Boolean
    ) {
        with(ch) {
            with(addChannelHorizontal) {
                val addChannel: (MeasureTypeHorizontal, ValueHolder<*>) -> Unit = this
                val sp = rc.samplesPerPixel

                val beyond: (Int?) -> CacheTextHolder<Int> = textBeyond

                addChannel(
                    MeasureTypeHorizontal.CycleRms,
                    beyond(h.cycleRms.toInt())
                )
                addChannel(
                    MeasureTypeHorizontal.CycleMean,
                    beyond(h.cycleMean.toInt())
                )

                val pixPs = h.period
                TextResult.logi("pixPs: $pixPs")
                // Period and Frequency are always decided together, so they are either both
                // unknown or both filled.
                if (h.periodUnknown(sp)) {
                    addChannel(MeasureTypeHorizontal.Period, UnknownHolder)
                    addChannel(MeasureTypeHorizontal.Frequency, UnknownHolder)
                } else {
                    // The period is converted from pixels to seconds by the readable context.
                    val periodInPix = rc.getTimeSecond(pixPs)
                    // Seconds to millihertz: a 1 ms period gives 1000 / 0.001 = 1,000,000 mHz (1
                    // kHz), rounded to the nearest mHz.
                    val frequencyInmHz = (1000 / periodInPix).roundToLong()
                    // maxFrequency is scaled by 1000 to match the millihertz value. With
                    // maxFrequency 1000, the limit is 1,000,000 mHz, so a 0.5 ms period (2,000,000
                    // mHz) makes both Period and Frequency unknown.
                    val outOfMax = frequencyInmHz > rc.maxFrequency * 1000
                    TextResult.logi("periodInPix: $periodInPix")
                    // Seconds times 10^12 gives picoseconds for the label, so a 1 ms period
                    // becomes 1,000,000,000 ps.
                    addChannel(
                        MeasureTypeHorizontal.Period,
                        if (outOfMax) UnknownHolder else CacheTextHolder(
                            periodInPix,
                            UnitConvert.getTimeLabel_pS((periodInPix * 1000_000_000_000).toLong())
                        )
                    )
                    addChannel(
                        MeasureTypeHorizontal.Frequency,
                        if (outOfMax) UnknownHolder else CacheTextHolder(
                            frequencyInmHz,
                            UnitConvert.getTimeLabel_mHz(frequencyInmHz)
                        )
                    )
                }


                run { // RiseTime
                    val raisePix = h.raiseTime
                    // The text is "?" when any vertical value is beyond range or the rise is not
                    // positive. It is "<" plus the minimum time text when the rise is under one
                    // pixel at sp, and the formatted time otherwise. The raw pixel value is stored
                    // in every case.
                    val riseText = if (verticalAnyBeyond) "?"
                    else if (raisePix > 0) {
                        if (h.raiseLessThan1Pix(sp)) {
                            "<${rc.minTimeText}"
                        } else {
                            rc.getTimeTextPos(raisePix)
                        }
                    } else "?"
                    addChannel(MeasureTypeHorizontal.RiseTime, CacheTextHolder(raisePix, riseText))
                }
                run {// FallTime
                    val fallPix = h.fallTime
                    // Follows the same rules as the rise time: "?" when beyond range or not
                    // positive, "<" plus the minimum time text under one pixel, and formatted time
                    // otherwise.
                    val fallText = if (verticalAnyBeyond) "?"
                    else if (fallPix > 0) {
                        if (h.fallLessThan1Pix(sp)) {
                            "<${rc.minTimeText}"
                        } else rc.getTimeTextPos(fallPix)
                    } else "?"
                    addChannel(MeasureTypeHorizontal.FallTime, CacheTextHolder(fallPix, fallText))
                }

                val pulseTimesResult = h.pulseTimesResult
                val pwp = pulseTimesResult.positivePulseWidth
                val pwn = pulseTimesResult.negativePulseWidth
                val dutyP = pulseTimesResult.positiveDuty
                val dutyN = pulseTimesResult.negativeDuty
                val burstWidth = pulseTimesResult.burstWidth

                // Pulse widths and burst width pass "?" to getTimeTextPos as the alternative text.
                run { // WidthPositive
                    addChannel(
                        MeasureTypeHorizontal.WidthPositive,
                        CacheTextHolder(pwp, rc.getTimeTextPos(pwp, "?"))
                    )
                }
                run { // WidthNegative
                    addChannel(
                        MeasureTypeHorizontal.WidthNegative,
                        CacheTextHolder(pwn, rc.getTimeTextPos(pwn, "?"))
                    )
                }
                // One holder instance is shared by DutyCyclePositive and ScreenPDuty, so both
                // entries show the same positive duty.
                val dutyPHolder = PercentHolder(dutyP)
                run { // DutyCyclePositive
                    addChannel(MeasureTypeHorizontal.DutyCyclePositive, dutyPHolder)
                }
                run { // DutyCycleNegative
                    addChannel(MeasureTypeHorizontal.DutyCycleNegative, PercentHolder(dutyN))
                }
                addChannel(MeasureTypeHorizontal.ScreenPDuty, dutyPHolder)

                run { //BurstWidth
                    addChannel(
                        MeasureTypeHorizontal.BurstWidth,
                        CacheTextHolder(
                            burstWidth,
                            rc.getTimeTextPos(burstWidth, "?")
                        )
                    )
                }
            }
        }
    }

    /**
     * Sets every MeasureTypeHorizontal value to UnknownHolder, the same way fillMixUnknown does
     * for mix items.
     */
    private fun fillHorizontalUnknown(addChannelHorizontal: (MeasureTypeHorizontal, ValueHolder<*>) -> Unit) {
        with(MeasureTypeHorizontal.values()) {
            forEach {
                addChannelHorizontal(it, UnknownHolder)
            }
        }
    }
}
