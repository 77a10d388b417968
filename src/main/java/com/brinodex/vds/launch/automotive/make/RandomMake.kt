/*
 * Builds ChannelConfig and CommonConfig values with randomly chosen offsets, scales, couplings and
 * probe types from kotlin.random.Random. It also builds Alternative entries whose second value is
 * the text with a suffix appended. All random picks from arrays and lists go through
 * randomArrayElement.
 */
package com.brinodex.vds.launch.automotive.make

import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.result.MeasureTypeVertical
import com.brinodex.vds.launch.automotive.Alternative
import com.brinodex.vds.launch.automotive.ChannelConfig
import com.brinodex.vds.launch.automotive.CommonConfig
import com.brinodex.vds.launch.automotive.Couple
import com.brinodex.vds.launch.automotive.ProbeType
import kotlin.random.Random

/**
 * For example, randomAlt("a.b") gives "a.b" and "a.b.guide".
 */
fun randomAlt(text: String, guideSuffix: String = "guide"): Alternative {
    return Alternative(text, "$text.$guideSuffix")
}

/**
 * Produces one config per channel number, in input order.
 */
fun randomChannelConfigs(channels: List<Int>): List<ChannelConfig> {
    return channels.map { randomChannelConfig(it) }
}

fun randomChannelConfig(channel: Int): ChannelConfig {
    // offset falls in -20..29 and voltScale in 0..14.
    return ChannelConfig(
        number = channel, offset = Random.nextInt(50) - 20, couple = Couple.values().randomArrayElement(),
        probeType = ProbeType.values().randomArrayElement(), probeRate = 100, invert = false, 0,
        voltScale = Random.nextInt(15)
    )
}

fun randomCommonConfig(channels: List<Int>): CommonConfig {
    // timeScale is 0..11 and offset is -200..299; an empty channel list throws when picking
    // the measured channel.
    return CommonConfig(
        channelSelection = channels, timeScale = Random.nextInt(12),
        offset = Random.nextLong(500) - 200, depth = 0,
        measureItemChannelList = listOf(
            MeasureItemChannel(
                channel = channels.randomArrayElement(),
                type = MeasureTypeVertical.VoltageMaximum,
            )
        ), measureItemDelayList = emptyList(),
    )
}

/**
 * Each index from 0 to size-1 is equally likely, and an empty array or list throws because
 * Random.nextInt rejects a zero bound.
 */
fun <T> Array<T>.randomArrayElement(): T {
    return this[Random.nextInt(size)]
}

fun <T> List<T>.randomArrayElement(): T {
    return this[Random.nextInt(size)]
}
