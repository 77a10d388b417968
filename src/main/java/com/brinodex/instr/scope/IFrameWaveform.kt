/*
 * A frame: per-channel waveforms plus one shared info object.
 */
package com.brinodex.instr.scope

interface IFrameWaveform {
    val waveforms: List<IChannelFrameWaveform>
    val info: IWaveformInfo
}
