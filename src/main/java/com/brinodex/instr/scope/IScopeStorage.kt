/*
 * Holds the FFT switch, the FFT channel and an optional ShortBuffer consumer for deep data.
 */
package com.brinodex.instr.scope

import com.brinodex.util.funcitonal.Consumer

import java.nio.ShortBuffer

interface IScopeStorage {
    var fftSwitch: Boolean
    var fftChannel: Int
    var fftDeepDataReceiver: Consumer<ShortBuffer>?
}
