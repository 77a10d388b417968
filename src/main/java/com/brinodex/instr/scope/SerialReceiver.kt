/*
 * Callbacks for receiving per-channel data in ShortBuffers; all of them default to no-ops, so
 * implementers only have to supply requireChannels and switch.
 */
package com.brinodex.instr.scope

import java.nio.ShortBuffer

interface SerialReceiver {
    fun onStartReceive() {}
    fun onStart(channelDataLength: Int, channelId: Int){}
    fun onDataArrive(data: ShortBuffer) {}
    fun onFinish(channelId: Int) {}
    fun onFinishReceive() {}
    val requireChannels:List<Int>
    val switch: Boolean
}
