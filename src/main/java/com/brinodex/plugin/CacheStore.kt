/*
 * Gives plugins a cached frame waveform and whether one exists.
 */
package com.brinodex.plugin

import com.brinodex.instr.scope.IFrameWaveform

interface CacheStore {
    val cacheFrameWaveform: IFrameWaveform
    fun hasCacheWaveform(): Boolean
}
