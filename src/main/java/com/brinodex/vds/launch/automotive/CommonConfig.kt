/*
 * Holds one serializable set of shared settings: the selected channels, time scale, offset, depth,
 * and the lists of per-channel and delay measurement items.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.measure.DelayChannelConfig
import com.brinodex.measure.DelayValueType
import com.brinodex.measure.InterChannelType
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding fills in any field missing from the input; the default
 * delay list has one item that pairs channel 1 with channel 0, both on their first edge.
 */
@Serializable
data class CommonConfig(
    val channelSelection: List<Int> = emptyList(),
    val timeScale: Int = 10,
    val offset: Long = 0,
    val depth: Int = 0,
    val measureItemChannelList: List<MeasureItemChannel> = emptyList(),
    val measureItemDelayList: List<MeasureItemDelay> = listOf(
        MeasureItemDelay(
            channels = DelayChannelConfig(1, Order.First, Polarity.Positive) to DelayChannelConfig(
                0,
                Order.First,
                Polarity.Positive
            ), //关联默认选择 上升沿 II-1
            interChannelType = InterChannelType.Associate,
            key = "RPHAse",
            valueType = DelayValueType.Duty //关联默认为 占空比表示
        )
    )
)
