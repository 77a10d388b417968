package com.brinodex.vds.launch.usb

import com.brinodex.usb.USBSource
import java.nio.ByteBuffer

class BufferIn(private val usbs: USBSource) {
    val buf0 = ByteBuffer.allocate(BINARY_DATA_RESPONSE_PKG_SIZE)

    // Reads one packet into buf0 and returns a copy of at most `length` bytes, or null when nothing arrived
    fun read0(length: Int): ByteBuffer? {
        // Fills the backing array from index 0, with a timeout of 1000.
        val count = usbs.IoRead(buf0.array(), buf0.remaining() - buf0.position(), 1000)
        return if (count >= length) {
            buf0.apply {
                // Bytes past length stay between position and limit; short or empty reads mark
                // buf0 drained instead.
                position(length)
                limit(count)
            }
            ByteBuffer.wrap(buf0.array().copyOfRange(0, length))
        } else {
            if (count > 0) {
                buf0.position(buf0.limit())
                ByteBuffer.wrap(buf0.array().copyOfRange(0, count))
            } else {
                buf0.position(buf0.limit())
                null
            }
        }
    }
}
