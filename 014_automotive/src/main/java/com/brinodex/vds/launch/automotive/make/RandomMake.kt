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
 * The guide key is derived from the text, so "volt" gives "volt.guide".
 */
fun randomAlt(text: String, guideSuffix: String = "guide"): Alternative {
    return Alternative(text, "$text.$guideSuffix")
}

fun randomChannelConfigs(channels: List<Int>): List<ChannelConfig> {
    return channels.map { randomChannelConfig(it) }
}

fun randomChannelConfig(channel: Int): ChannelConfig {
    // verticalPos falls in -20..29 and holdSample in 0..14.
    return ChannelConfig(
        channel = channel, verticalPos = Random.nextInt(50) - 20, coupling = Couple.values().randomArrayElement(),
        probeType = ProbeType.values().randomArrayElement(), probeRatio = 100, isFlip = false, 0,
        holdSample = Random.nextInt(15)
    )
}

fun randomCommonConfig(channels: List<Int>): CommonConfig {
    // timePerDiv is 0..11 and timeOffset is -200..299; an empty channel list throws when picking
    // the measured channel.
    return CommonConfig(
        channels = channels, timePerDiv = Random.nextInt(12),
        timeOffset = Random.nextLong(500) - 200, triggerLevel = 0,
        measuredItems = listOf(
            MeasureItemChannel(
                channel = channels.randomArrayElement(),
                measure = MeasureTypeVertical.VoltageMaximum,
            )
        ), channelSignalRanges = emptyList(),
    )
}

/**
 * Throws IllegalArgumentException on an empty array, since Random.nextInt(0) rejects a zero bound.
 */
fun <T> Array<T>.randomArrayElement(): T {
    return this[Random.nextInt(size)]
}

fun <T> List<T>.randomArrayElement(): T {
    return this[Random.nextInt(size)]
}
