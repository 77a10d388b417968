/*
 * Mutable pairing of a frame waveform with a scope, both reassignable.
 */
package com.brinodex.instr.scope

data class WaveFormGroupEvent(
    var frameWaveform: IFrameWaveform,
    var scope: IScope
)
