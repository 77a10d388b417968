/*
 * Drives an oscilloscope with SCPI-style text commands. The two fetch methods pull waveform data
 * through the IOAdapter they are given and stream it to a receiver. Both visit only channels the
 * receiver requires that are also displayed, and wrap each channel in its own try so a failure
 * moves on to the next. The IScopeUtil operations send commands through the Submitable and turn
 * its progress callbacks into ProgressEvents. Autoset and factory reset both finish by reading
 * settings back through ScopeCommandHandler.queryAll.
 */
package com.brinodex.vds.domain.cmd

import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.IScopeUtil
import com.brinodex.instr.scope.ProgressEvent
import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.instr.scope.SerialReceiver
import com.brinodex.vds.domain.ScopeDataLog
import com.brinodex.vds.function.Function
import com.brinodex.vds.jobq.IOAdapter
import com.brinodex.vds.submit.Submitable
import java.nio.ByteOrder
import java.util.Locale

class DirectControl(
    private val submitor: Submitable,
    private val scopeCommandHandler: ScopeCommandHandler,
    private val ioAdapter: IOAdapter
) :
    IScopeUtil {
    /**
     * Fetches each channel's saved screen as one binary reply. The reply starts with a 500-byte
     * parameter block, followed by little-endian 16-bit samples.
     */
    fun fetchScreenSave(scope: IScope, io: IOAdapter, callback: SaveSerialReceiver) {
        try {
            callback.onStartReceive()
            scope.channels.channels.filter { it.ch in callback.requireChannels }
                .filter { it.display }
                .forEach { schan ->
                    val channel = schan.ch
                    try {
                        // Channels are zero-based here and one-based on the instrument, so channel
                        // 0 begins CH1.
                        var beg = "" + ":WAVeform:SAVe:BEGin CH" + (channel + 1)
                        ScopeDataLog.Deep.logi(beg)
                        io.write(beg)

                        // Milliseconds to wait after each fetch attempt, chosen by deep-length
                        // index. Index 2 waits 1000 ms, and an index with no entry waits 10 ms.
                        val waitTime = deepLenWaitTime[scope.acquisition.deepLenIndex] ?: 10L
                        var pre = "" + ":WAVeform:SAVe:FETCh?"
                        var fail_retry = 5
                        var success = false
                        // At most 5 attempts. A null or zero-capacity reply is retried, and the
                        // first usable reply ends the loop.
                        while (fail_retry > 0) {
                            fail_retry--
                            val bb = io.query_binary_data(pre)
                            Thread.sleep(waitTime)
                            ScopeDataLog.Deep.logi(pre + " ${5 - fail_retry} pkg size: " + bb?.remaining())
                            if (bb == null || 0 == bb.capacity()) continue
                            success = true

                            bb.order(ByteOrder.LITTLE_ENDIAN)
                            bb.position(0)
                            // onSaveParam sees the whole reply from byte 0. The sample view then
                            // starts at byte 500, so a 2500-byte reply yields 1000 samples.
                            callback.onSaveParam(bb, channel)
                            bb.position(500)
                            val data = bb.asShortBuffer()
                            ScopeDataLog.Deep.logi("received: " + data.remaining())

                            callback.onStart(data.remaining(), channel)
                            callback.onDataArrive(data)
                            callback.onFinish(channel)
                            var end = "" + ":WAVeform:SAVe:END"
                            ScopeDataLog.Deep.logi(end)
                            // The END command is written only after a fetch that succeeded.
                            io.write(end)
                            break
                        }
                        if (!success) {
                            println("DirectControl fail ")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            callback.onFinishReceive()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads deep memory per channel in ranges. Each range is requested with RANG and then fetched,
     * and every chunk goes to onDataArrive until the full deep length is covered.
     */
    fun fetchDM(scope: IScope, io: IOAdapter, callback: SerialReceiver) {
        try {
            val dmbuffer = READ_DM_BUFFER_SIZE
            val defaultDMBuffer = dmbuffer / 2

            val deepmemory = scope.options.deepLens[scope.acquisition.deepLenIndex].value

            // Ranges are at most half of READ_DM_BUFFER_SIZE samples. With deepmemory 120000, this
            // requests 0,50000, then 50000,50000, then 100000,20000.
            val bufsize =
                if (deepmemory >= defaultDMBuffer) defaultDMBuffer else deepmemory

            ScopeDataLog.Deep.logi("bufsize: $bufsize, deepmemory: $deepmemory")

            callback.onStartReceive()
            scope.channels.channels.filter { it.ch in callback.requireChannels }
                .filter { it.display }
                .forEach { schan ->
                    val channel = schan.ch
                    callback.onStart(deepmemory, channel)
                    val readData = fun(): Boolean {
                        var beg = "" + ":WAV:BEG CH" + (channel + 1)
                        ScopeDataLog.Deep.logi(beg)
                        io.write(beg)
                        Thread.sleep(10)
                        var pre = "" + ":WAV:PRE?"
                        val bb = io.query_binary_data(pre)
                        ScopeDataLog.Deep.logi(pre + " pkg size: " + bb.remaining())
                        // A preamble shorter than 1000 bytes abandons this channel without
                        // onFinish. The false result is not used by the caller.
                        if (bb.remaining() < 1000) return false

                        var offset = 0
                        while (offset < deepmemory) {
                            var size = deepmemory - offset
                            size = if (size >= bufsize) bufsize else size
                            val cmd = String.format(Locale.ROOT, ":WAV:RANG %d,%d", offset, size)
                            ScopeDataLog.Deep.logi(cmd)
                            io.write(cmd)

                            val b =
                                io.query_binary_data(":WAV:FETC?", READ_DM_BUFFER_SIZE + 20)
                            // An empty or missing chunk would never advance the offset.
                            if (b == null || !b.hasRemaining()) return false
                            b.order(ByteOrder.LITTLE_ENDIAN)
                            val data = b.asShortBuffer()
                            ScopeDataLog.Deep.logi("received: " + data.remaining())
                            callback.onDataArrive(data)

                            // advance by the number of 16-bit samples received
                            offset += (b.remaining() / 2)
                        }
                        callback.onFinish(channel)
                        return true
                    }
                    try {
                        readData()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            // Sent once, after every channel has been read.
            io.write(":WAV:END")
            callback.onFinishReceive()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun selfAdjust(
        delegate: (ProgressEvent) -> Unit
    ) {
        // Progress is on a 0 to 100 scale, and calibration progress is forwarded unchanged.
        var max = 100
        delegate(ProgressEvent.ConfirmMax(max))
        submitor.exeProgressAndQuerys(":CALibrate",":CALibrate:PROGress?" ,
            fun(progress: Int) {
                delegate(ProgressEvent.Progress(progress))
            },
            fun(function: Function<String, String>) {
                delegate(ProgressEvent.Finish())
            }
        )
    }

    override fun autoset(
        delegate: (ProgressEvent) -> Unit
    ) {
        var max = 100
        delegate(ProgressEvent.ConfirmMax(max))
        submitor.exeProgressAndQuerys(
            ":AUToset", ":AUToset:PROGress?",
            fun(t: Int) {
                // Autoset fills the first half of the bar, so a reported 60 shows as 30.
                delegate(ProgressEvent.Progress(t / 2))
            },
            fun(function: Function<String, String>) {
                scopeCommandHandler.queryAll(function, fun(t: Int?) {
                    // The settings readback fills the second half, so 40 shows as 70.
                    delegate(ProgressEvent.Progress(50 + t!! / 2))
                })
                delegate(ProgressEvent.Progress(100))
                delegate(ProgressEvent.Finish())
            })
    }

    override fun factory(factoryCallback: () -> Unit) {
        submitor.command("*RST")

        // Pauses after the reset before forcing DC coupling on all four channels.
        Thread.sleep(100)

        submitor.command(":CH1:COUPling DC")
        submitor.command(":CH2:COUPling DC")
        submitor.command(":CH3:COUPling DC")
        submitor.command(":CH4:COUPling DC")
        // Reads the reset settings back, as autoset does, then reports the reset done.
        submitor.querys(fun(function: Function<String, String>) {
            scopeCommandHandler.queryAll(function) {}
            factoryCallback()
        })

    }

    override fun usbModeChange() {
        submitor.command(":USB:MODE TMC")
    }

    override fun runFan() {
        submitor.command(":FAN:DUTY 55")
    }

    override fun upgradeAndQuerys(
        filepath: String,
        progressQuery: String,
        delegate: (ProgressEvent) -> Unit
    ) {
        // A maximum of 1 is announced, while upgrade progress values are forwarded unscaled.
        var max = 1
        delegate(ProgressEvent.ConfirmMax(max))
        submitor.upgradeAndQuerys(filepath, progressQuery, {
            delegate(ProgressEvent.Progress(it))
        }, fun(function: Function<String, String>) {
            delegate(ProgressEvent.Finish())
        })
    }

    override fun stopLowerAuto() {
        // Written straight to the constructor's IOAdapter, not queued through the Submitable as in
        // factory.
        ioAdapter.write("*RST")
    }

    /**
     * Byte capacity of one deep-memory fetch. fetchDM uses half of it as the sample count per
     * range.
     */
    val READ_DM_BUFFER_SIZE = 100000

    companion object {
        /**
         * Wait in milliseconds for deep-length indices 0 to 3.
         */
        private val deepLenWaitTime = mapOf<Int, Long>(0 to 100, 1 to 200, 2 to 1000, 3 to 2000)
    }

}
