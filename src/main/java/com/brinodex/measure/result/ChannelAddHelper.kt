package com.brinodex.measure.result

import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.algo.AdcResult

/**
 * Puts one channel's holders into [map] and turns its ADC values into text through [rc].
 */
class ChannelAddHelper(
    adcResult: AdcResult,
    rc: IReadableContext,
    map: MutableMap<MeasureItemChannel, ValueHolder<*>>
) {
    private val channel = adcResult.channel
    private val anyBeyond = adcResult.verticalResult.anyBeyond

    val addChannelVertical: (MeasureTypeVertical, ValueHolder<*>) -> Unit = { type, holder -> map.addChannel(channel, type, holder) }
    val addChannelHorizontal: (MeasureTypeHorizontal, ValueHolder<*>) -> Unit = { type, holder -> map.addChannel(channel, type, holder) }
    val addChannelMix: (MeasureTypeMix, ValueHolder<*>) -> Unit = { type, holder -> map.addChannel(channel, type, holder) }

    /**
     * Voltage text of an ADC value; "?" when there is no value or the waveform went beyond the
     * screen (then the value is 0 when none was given).
     */
    val textBeyond: (Int?) -> CacheTextHolder<Int> = { adc ->
        CacheTextHolder(adc ?: 0, if (adc == null || anyBeyond) "?" else rc.asVoltText(adc.toFloat()))
    }

    /**
     * Voltage text of an ADC value; "?" when there is no value or [invalid] says it cannot be trusted.
     */
    val textExcept: (Int?, Boolean) -> CacheTextHolder<Int?> = { adc, invalid ->
        CacheTextHolder(adc, if (adc == null || invalid) "?" else rc.asVoltText(adc.toFloat()))
    }

    val getArea: (Int) -> String = rc::getArea
}
