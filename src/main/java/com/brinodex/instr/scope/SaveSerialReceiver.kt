/*
 * Extends SerialReceiver with a per-channel ByteBuffer callback whose default does nothing.
 */
package com.brinodex.instr.scope

import java.nio.ByteBuffer

interface SaveSerialReceiver :SerialReceiver {

    fun onSaveParam(bb: ByteBuffer, channelId: Int) {}
}
