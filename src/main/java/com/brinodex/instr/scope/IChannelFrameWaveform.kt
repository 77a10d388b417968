package com.brinodex.instr.scope

/**
 * One channel of a frame: the main-window curve and the zoom-window curve (the same curve when
 * there is no zoom).
 */
interface IChannelFrameWaveform {
    val channel: Int
    val main: ADWaveformCurve
    val zoom: ADWaveformCurve
}
