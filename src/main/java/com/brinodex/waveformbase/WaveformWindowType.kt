package com.brinodex.waveformbase

/**
 * The windows a waveform is drawn in: the full screen, the overview strip and the zoomed
 * (extension) window of the navigation mode. Each has its own pixel limits (ChartDefine.getLimit).
 */
enum class WaveformWindowType {
    Full,
    Overview,
    Extension
}
