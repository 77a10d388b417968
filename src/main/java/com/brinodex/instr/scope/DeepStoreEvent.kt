/*
 * Closed set of deep-store events; each case carries one receiver: serial, parallel, or serial
 * screen-save.
 */
package com.brinodex.instr.scope

sealed class DeepStoreEvent {
    data class SerialGetEvent(val serialReceiver: SerialReceiver): DeepStoreEvent()
    data class ParallelGetEvent(val parallelReceiver: ParallelReceiver): DeepStoreEvent()

    data class SerialScreenSaveDataGetEvent(val serialReceiver: SaveSerialReceiver): DeepStoreEvent()
}
