/*
 * Stores per-channel and delay measurement results and looks them up, returning EmptyHolder for
 * anything absent. channelArray and delayArray turn results into text lists ordered by
 * MeasureTypeChannel.all and MeasureItemDelayHolder.items.
 */
package com.brinodex.measure.result

import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureItemDelay

class ResultContainer(
    val channelMaps: Map<Int, Map<MeasureItemChannel, ValueHolder<*>>>,
    val delayMap: Map<MeasureItemDelay, ValueHolder<*>>
) {
    fun channelItem(channel: Int, type: MeasureTypeChannel): ValueHolder<*> {
        // The lookup needs the channel's map and the key MeasureItemChannel(channel, type) inside
        // it; a miss on either gives EmptyHolder.
        return channelMaps[channel]?.get(MeasureItemChannel(channel, type)) ?: EmptyHolder
    }

    /**
     * Returns a lookup bound to one channel, so callers pass only the type.
     */
    fun channelMap(channel: Int): (MeasureTypeChannel) -> ValueHolder<*> {
        return { type ->
            channelItem(channel, type)
        }
    }

    fun delayItem(type: MeasureItemDelay): ValueHolder<*> {
        return delayMap[type] ?: EmptyHolder
    }

    fun channelArray(channel: Int): List<String> {
        val map = channelMap(channel)
        return MeasureTypeChannel.all.map { map(it).text }
    }
    fun delayArray(): List<String> {
        return MeasureItemDelayHolder.items.map { delayItem(it).text }
    }
}
