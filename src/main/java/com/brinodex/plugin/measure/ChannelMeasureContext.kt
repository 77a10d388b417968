/*
 * Bundles one channel's vertical measurement info with a readable context as one data value.
 */
package com.brinodex.plugin.measure

import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.result.IReadableContext

data class ChannelMeasureContext(
    val channelMeasureInfo: ChannelMeasureInfo,
    val readableContext: IReadableContext
)
