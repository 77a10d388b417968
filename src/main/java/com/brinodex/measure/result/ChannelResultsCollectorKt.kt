/*
 * Helpers for per-channel result maps and for phase in degrees.
 */
package com.brinodex.measure.result

import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.algo.DelayPair
import com.brinodex.measure.algo.horizontal.HorizontalResult

/**
 * The key is channel plus type, so a repeated pair replaces the earlier holder.
 */
internal fun MutableMap<MeasureItemChannel, ValueHolder<*>>.addChannel(
    channel: Int,
    type: MeasureTypeChannel,
    holder: ValueHolder<*>
) {
    set(MeasureItemChannel(channel, type), holder)
}

/**
 * zh-cn:
 * 计算相位.
 * */
fun computePhase(delay: DelayPair, hr: HorizontalResult, step: Float): Float? {

    // Returns null when the period is unknown at step. For example, a delay of 25 over a period of
    // 100 gives 90 degrees.
    return if (hr.periodUnknown(step)) null
    else
        delay.length / hr.period * 360
}
