/*
 * Kinds of source passed with each waveform change notice.
 */
package com.brinodex.cursor

enum class CursorWaveformUpdateType {
    Channel,
    Math,
    FFT,
    XY
}
