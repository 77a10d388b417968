package com.brinodex.impl

import com.brinodex.instr.scope.IScopeStorage
import com.brinodex.instr.scope.ScopeStorageChangeEvent
import com.brinodex.instr.scope.ScopeStorageChangeType
import com.brinodex.util.funcitonal.Consumer
import java.nio.ShortBuffer

/**
 * FFT switch and source channel; fftDeepDataReceiver is where the data path hands the deep FFT
 * data (null while nobody takes it).
 */
class ScopeStorageImpl internal constructor(scope: ScopeAsImpl) : IScopeStorage {
    private val post = { scope.post(ScopeStorageChangeEvent(this, ScopeStorageChangeType.FFT)) }
    override var fftSwitch: Boolean by posted(false, post = post)
    override var fftChannel: Int by posted(0, { it.coerceIn(0, scope.options.channelSize - 1) }, post)

    @Volatile
    override var fftDeepDataReceiver: Consumer<ShortBuffer>? = null
}
