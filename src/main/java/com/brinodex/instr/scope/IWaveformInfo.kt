/*
 * Waveform drawing state: scale mode, a no-draw flag and a read-only time scale index.
 */
package com.brinodex.instr.scope

interface IWaveformInfo {
    var scaleMode: ScaleMode
    var canNotDrawWave: Boolean
    val timeScaleIndex: Int
}
