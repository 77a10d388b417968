/*
 * Keeps the FFT switch, receiver and channel in a serializable class implementing IScopeStorage.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.IScopeStorage
import com.brinodex.util.funcitonal.Consumer
import java.nio.ShortBuffer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class ScopeStorage : IScopeStorage {
    override var fftSwitch: Boolean = false

    /**
     * Left out of serialization, so a decoded instance starts with this receiver as null.
     */
    @Transient
    override var fftDeepDataReceiver: Consumer<ShortBuffer>? = null

    override var fftChannel: Int = 0
}
