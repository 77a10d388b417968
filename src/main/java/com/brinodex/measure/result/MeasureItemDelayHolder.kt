/*
 * Lists the built-in delay measurements, each running from channel 0 to channel 1. The companion
 * exposes their MeasureItemDelay configs as a plain list. In the Independent names, each channel
 * takes two letters: F or L for First or Last, then R or F for Rise or Fall. For example, FRLF is
 * the first rise on channel 0 to the last fall on channel 1.
 */
package com.brinodex.measure.result

import com.brinodex.measure.DelayChannelConfig
import com.brinodex.measure.DelayValueType
import com.brinodex.measure.InterChannelType
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Fall as fall
import com.brinodex.measure.algo.horizontal.Rise as rise

/**
 * 延时：
 * 1、不区分时基窗口；（采样点即可）
 * 2、内置三个配置项：通道,边；
 * */
enum class MeasureItemDelayHolder(val item: MeasureItemDelay) {
    /**
     * Associate entries go through sequenceDelay in DelaysCollector, which receives only the
     * edges, so their Order.First values are not used there.
     */
    DelayRR(MeasureItemDelay(DelayChannelConfig(0, Order.First, rise) to DelayChannelConfig(1, Order.First, rise), InterChannelType.Associate, "RDELay")),
    DelayFF(MeasureItemDelay(DelayChannelConfig(0, Order.First, fall) to DelayChannelConfig(1, Order.First, fall), InterChannelType.Associate, "FDELay")),
    /**
     * Same channels and edges as DelayRR but with DelayValueType.Duty, so the result is shown as a
     * phase in degrees instead of a time.
     */
    PhaseRR(MeasureItemDelay(DelayChannelConfig(0, Order.First, rise) to DelayChannelConfig(1, Order.First, rise), InterChannelType.Associate, "RPHAse", DelayValueType.Duty)),

    FRFR(MeasureItemDelay(DelayChannelConfig(0, Order.First, rise) to DelayChannelConfig(1, Order.First, rise), InterChannelType.Independent, "FRR")),
    FFFF(MeasureItemDelay(DelayChannelConfig(0, Order.First, fall) to DelayChannelConfig(1, Order.First, fall), InterChannelType.Independent, "FFF")),
    FRFF(MeasureItemDelay(DelayChannelConfig(0, Order.First, rise) to DelayChannelConfig(1, Order.First, fall), InterChannelType.Independent, "FRF")),
    FFFR(MeasureItemDelay(DelayChannelConfig(0, Order.First, fall) to DelayChannelConfig(1, Order.First, rise), InterChannelType.Independent, "FFR")),
    FRLR(MeasureItemDelay(DelayChannelConfig(0, Order.First, rise) to DelayChannelConfig(1, Order.Last, rise), InterChannelType.Independent, "LRR")),
    FRLF(MeasureItemDelay(DelayChannelConfig(0, Order.First, rise) to DelayChannelConfig(1, Order.Last, fall), InterChannelType.Independent, "LRF")),
    FFLR(MeasureItemDelay(DelayChannelConfig(0, Order.First, fall) to DelayChannelConfig(1, Order.Last, rise), InterChannelType.Independent, "LFR")),
    FFLF(MeasureItemDelay(DelayChannelConfig(0, Order.First, fall) to DelayChannelConfig(1, Order.Last, fall), InterChannelType.Independent, "LFF")),
    /**
     * These four pass no name string, so they take whatever default MeasureItemDelay declares for
     * it.
     */
    LRLR(MeasureItemDelay(DelayChannelConfig(0, Order.Last, rise) to DelayChannelConfig(1, Order.Last, rise), InterChannelType.Independent)),
    LFLF(MeasureItemDelay(DelayChannelConfig(0, Order.Last, fall) to DelayChannelConfig(1, Order.Last, fall), InterChannelType.Independent)),
    LRLF(MeasureItemDelay(DelayChannelConfig(0, Order.Last, rise) to DelayChannelConfig(1, Order.Last, fall), InterChannelType.Independent)),
    LFLR(MeasureItemDelay(DelayChannelConfig(0, Order.Last, fall) to DelayChannelConfig(1, Order.Last, rise), InterChannelType.Independent)),
    ;

    companion object {
        /**
         * Built when the companion is first initialised, in declaration order.
         */
        val items = values().map { it.item }
    }
}
