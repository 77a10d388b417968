/*
 * Models USB I/O activity as a closed set of event records: commands, request/response queries,
 * failed binary responses whose buffer may be null, and binary responses with length and timing
 * fields.
 */
package com.brinodex.vds.launch.usb

import com.brinodex.util.toAsciiText
import java.nio.ByteBuffer

sealed class IOEvent {
    data class Command(val cmd: String) : IOEvent()
    data class Query(val request: String, val response: String) : IOEvent()
    data class BinaryResponseErr(val cmd: String, val byteBuffer: ByteBuffer?) : IOEvent()
    data class BinaryResponse(
        val cmd: String,
        val remaining: Int,
        val lenlen: Int,
        val datalen: Int,
        val head: ByteBuffer,
        val buf0Remaining: Int,
        val headTime: Long,
        val payloadTime: Long
    ) : IOEvent() {
        override fun toString(): String {
            // Leaves out lenlen and datalen, and shows head through toAsciiText instead of
            // ByteBuffer's default text.
            return "cmd: $cmd >> remaining: $remaining, head: ${head.toAsciiText()}, buf0Remaining: $buf0Remaining, headTime: $headTime, payloadTime: $payloadTime"
        }
    }
}
