/*
 * Extensions reading a frame's channel waveforms by count, index, or channel number.
 */
package com.brinodex.instr.scope

val IFrameWaveform.size: Int
    get() = waveforms.size

fun IFrameWaveform.getBySource(source: Int): IChannelFrameWaveform? {
    // First match, else null.
    waveforms.forEach { if (it.channel == source) return it }
    return null
}

operator fun IFrameWaveform.get(index: Int): IChannelFrameWaveform = waveforms[index]
