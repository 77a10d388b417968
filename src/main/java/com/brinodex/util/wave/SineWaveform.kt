/*
 * Bundles the arguments for WaveformGenerator.generateSine and exposes its IntArray result as a
 * property.
 */
package com.brinodex.util.wave

data class SineWaveform(
    var halfPeak: Int = 25000,
    var periodPoint: Double = 250.0,
    var begin: Int = 0,
    val length: Int = 1000,
    val verticalOffset: Int = 0,
    val jitter: Int = 1000
) {
    /**
     * No backing field: each read calls the generator anew, reflecting later changes to the var
     * properties.
     */
    val sine: IntArray
        get() = WaveformGenerator.generateSine(
            halfPeak,
            periodPoint,
            begin,
            length,
            verticalOffset,
            jitter
        )

}
