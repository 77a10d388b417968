/*
 * Callback given a per-channel length at start, then Int-keyed ShortBuffer maps; the finish hook
 * defaults to doing nothing.
 */
package com.brinodex.instr.scope

import java.nio.ShortBuffer

interface ParallelReceiver {
    val switch: Boolean
    fun onStartReceive(channelDataLength: Int)
    fun onDataArrive(dataMap: Map<Int, ShortBuffer>)
    fun onFinishReceive() {}
    val requireChannels: List<Int>
}
