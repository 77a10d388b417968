/*
 * Turns a channel-by-channel stream into a parallel one by collecting each channel's buffers in a
 * list keyed by channel id, then replaying them index by index as channel maps to the wrapped
 * receiver. Each channel's onStart must come before its data, and onFinishReceive comes last.
 */
package com.brinodex.vds.domain.cmd

import com.brinodex.instr.scope.ParallelReceiver
import com.brinodex.instr.scope.SerialReceiver
import java.nio.ShortBuffer

class CSerialReceiver(private val parallelReceiver: ParallelReceiver) : SerialReceiver {
    private val map = mutableMapOf<Int, MutableList<ShortBuffer>>()
    private var channel = -1

    override val switch: Boolean
        get() = parallelReceiver.switch

    override val requireChannels: List<Int>
        get() = parallelReceiver.requireChannels

    override fun onStart(channelDataLength: Int, channelId: Int) {
        parallelReceiver.onStartReceive(channelDataLength)
        // A repeated onStart for the same channel discards its earlier buffers.
        map[channelId] = mutableListOf()
        channel = channelId
    }

    override fun onDataArrive(data: ShortBuffer) {
        // Data arriving before any onStart is dropped, since channel -1 has no list.
        map[channel]?.add(data)
    }

    // Regroups the serially received buffers into one channel-to-buffer map per index.
    override fun onFinishReceive() {
        // The count comes from the first required channel, so every other required channel needs
        // at least that many buffers or the lookup throws.
        val size = map[requireChannels[0]]!!.size

        repeat(size) { i ->
            val currentMap = requireChannels.associateWith { requiredChannel ->
                map[requiredChannel]!![i]
            }
            parallelReceiver.onDataArrive(currentMap)
        }
        parallelReceiver.onFinishReceive()
    }
}
