/*
 * Keeps the latest frame waveform pushed by the scope's waveform-fetched subscription and reports
 * whether one has arrived yet.
 */
package com.brinodex.vds.instr

import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.WaveFormGroupEvent
import com.brinodex.plugin.CacheStore

class DefaultCacheStore(scope: IScope) : CacheStore {
    override lateinit var cacheFrameWaveform: IFrameWaveform
    override fun hasCacheWaveform(): Boolean {
        // Reading cacheFrameWaveform before the first event throws, so callers check this first.
        return this::cacheFrameWaveform.isInitialized
    }

    init {
        scope.subscribeWaveformFetched {
            it as WaveFormGroupEvent

            cacheFrameWaveform = it.frameWaveform
        }
    }

}
