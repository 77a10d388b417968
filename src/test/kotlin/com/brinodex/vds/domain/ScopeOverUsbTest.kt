/*
 * These tests drive a scope model through UsbRig against the simulated scope on the virtual USB
 * bus. Each test changes model properties and polls with await until the simulator reports the
 * matching setting text, then checks what the model and the device report back. Each test opens
 * its own rig inside use, so close ends the flow and clears the bus whether the test passes or
 * fails. Direct queries and fetches run inside flow.suspendFetchFor.
 */
package com.brinodex.vds.domain

import ch.ntb.usb.VirtualUsb
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.IBusInfo
import com.brinodex.instr.scope.ProgressEvent
import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.instr.scope.SerialReceiver
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.trigger.level
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.ChannelFrame
import unnamed.ChannelFrames
import java.nio.ByteBuffer
import java.nio.ShortBuffer
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class ScopeOverUsbTest {

    @Test
    fun settingChangeReachesTheDeviceInAnyLocale() {
        val saved = Locale.getDefault()
        // German formatting writes decimals with a comma, so a command built with the default
        // locale would carry "1,50" where the device expects "1.50".
        Locale.setDefault(Locale.GERMANY)
        try {
            UsbRig().use { r ->
                r.scope.channels[1].scaleIndex = 8
                r.scope.channels[1].offset = 75
                await("CH2 on the device") {
                    r.sim.setting(":CH2:SCALe") == "2.00V" && r.sim.setting(":CH2:OFFSet") == "1.50"
                }
                // The query goes to the device itself with fetching suspended, so the scale is
                // read from the device and not from the model.
                r.flow.suspendFetchFor { assertEquals("2.00V", r.io.query(":CH2:SCALe?")) }
            }
        } finally {
            // Restored in finally so later tests in the same JVM keep their locale even if an
            // assertion fails.
            Locale.setDefault(saved)
        }
    }

    @Test
    fun liveFramesFollowRunAndStop() = UsbRig().use { r ->
        val frames = CopyOnWriteArrayList<ChannelFrames>()
        // By the await below, scale index 7 becomes "1.00V", timebase index 19 becomes "2.0ms" and
        // trigger level 0 becomes "0.00".
        r.scope.channels[0].scaleIndex = 7
        r.scope.acquisition.scaleIndex = 19
        r.scope.trigger.levels[0].level = 0
        // the connect's sync leaves the device on the model's edge trigger
        await("1 V/div, 2 ms/div, edge at 0 V") {
            r.sim.setting(":CH1:SCALe") == "1.00V" && r.sim.setting(":HORIzontal:SCALe") == "2.0ms" &&
                r.sim.setting(":TRIGger:SINGle:MODE") == "EDGe" && r.sim.setting(":TRIGger:SINGle:EDGe:LEVel") == "0.00"
        }
        // The callback runs on the fetch side while the test thread reads the list, hence the
        // copy-on-write list.
        r.scope.subscribeWaveformFetched { frames.add(it.frameWaveform as ChannelFrames) }
        await("a frame") { frames.size > 1 }
        val ch1 = frames.last().waveforms.first { it.channel == 0 } as ChannelFrame
        // The simulator's CH1 signal is expected at 1000 in the field's unit, within 1, and
        // peaking near 6400 raw counts, within 100.
        assertEquals(1000.0, ch1.frequency_uHz, 1.0)
        assertEquals(6400.0, ch1.dataWithoutOffset.max().toDouble(), 100.0)
        await("triggered") { r.scope.acquisitionState == AcquisitionState.Trig }

        r.scope.acquisition.runStop(false)
        // Both sides must agree: the model state is Stop and the simulator is no longer running.
        await("stopped") { r.scope.acquisitionState == AcquisitionState.Stop && !r.sim.isRunning }
        r.scope.acquisition.runStop(true)
        await("running") { r.scope.acquisitionState == AcquisitionState.Trig }
        // Nothing reached the rig's onError during settings, frames, stop or run.
        assertTrue(r.errors.isEmpty())
    }

    @Test
    fun autosetCalibrationAndFactoryReset() = UsbRig().use { r ->
        r.scope.trigger.holdoff = 400
        // A holdoff of 400 in the model shows on the device as "400.0ns".
        await("holdoff on the device") { r.sim.setting(":TRIGger:SINGle:HOLDoff") == "400.0ns" }
        // Autoset and self-adjust take the same progress delegate and are checked the same way: a
        // Finish event arrives, the last progress is 100, and progress never goes down.
        for (procedure in listOf(r.scope::autoset, r.scope::selfAdjust)) {
            val events = CopyOnWriteArrayList<ProgressEvent>()
            val delegate: (ProgressEvent) -> Unit = { events.add(it) }
            procedure(delegate)
            await("finish") { events.any { it is ProgressEvent.Finish } }
            val progress = events.filterIsInstance<ProgressEvent.Progress>().map { it.progress }
            assertEquals(100, progress.last())
            // A list equal to its sorted copy is non-decreasing, for example 0, 50, 100 but not 0,
            // 60, 40.
            assertEquals(progress.sorted(), progress)
        }
        // autoset read the device's choice back: 500 mV/div on CH1, 200 us/div
        assertEquals(6, r.scope.channels[0].scaleIndex)
        assertEquals(16, r.scope.acquisition.scaleIndex)
        // The holdoff keeps its model value of 400 after the round trip through the device.
        assertEquals(400L, r.scope.trigger.holdoff) // the device answers in seconds

        val reset = AtomicInteger()
        r.scope.factory { reset.incrementAndGet() }
        // The factory callback must fire once, and CH1 must be back at "1.00V" on the device.
        await("reset") { reset.get() == 1 && r.sim.setting(":CH1:SCALe") == "1.00V" }
    }

    @Test(timeout = 20_000)
    fun deepMemoryAndScreenSaveFetch() = UsbRig().use { r ->
        (0..2).forEach { r.scope.channels[it].display = true }
        // Depth index 1 shows on the device as "100K", so each deep fetch should deliver 100000
        // samples per channel.
        r.scope.acquisition.deepLenIndex = 1
        await("100K on the device") { r.sim.setting(":ACQuire:DEPMEM") == "100K" }
        // Only channels 0 and 2 are requested, although three channels are displayed.
        val deep = DeepReceiver(listOf(0, 2))
        r.flow.suspendFetchFor { r.control.fetchDM(r.scope, r.io, deep) }
        assertEquals(mapOf(0 to 100_000, 2 to 100_000), deep.finished)
        assertTrue(deep.done)

        val params = mutableListOf<Int>()
        var samples = 0
        val save = object : SaveSerialReceiver {
            override val requireChannels = listOf(1)
            override val switch = true
            override fun onSaveParam(bb: ByteBuffer, channelId: Int) {
                // getInt(0) is an absolute read of the first four bytes, so the buffer's position
                // is left untouched.
                params.add(bb.getInt(0))
            }

            override fun onDataArrive(data: ShortBuffer) {
                samples += data.remaining()
            }
        }
        r.flow.suspendFetchFor { r.control.fetchScreenSave(r.scope, r.io, save) }
        // The save fetch for channel 1 gives one parameter block whose first int is 1000, followed
        // by 1000 samples.
        assertEquals(listOf(1000), params)
        assertEquals(1000, samples)

        // stopped, the device keeps its 100K record when the depth grows: the chunks past it are
        // empty and the channel is dropped instead of asked for ever
        r.scope.acquisition.runStop(false)
        // Depth index 2 shows as "1M".
        r.scope.acquisition.deepLenIndex = 2
        await("1M on the stopped device") { r.sim.setting(":ACQuire:DEPMEM") == "1M" && !r.sim.isRunning }
        val short = DeepReceiver(listOf(0))
        r.flow.suspendFetchFor { r.control.fetchDM(r.scope, r.io, short) }
        // No entry means onFinish never ran for channel 0, yet onFinishReceive still did.
        assertEquals(emptyMap<Int, Int>(), short.finished)
        assertTrue(short.done)
    }

    @Test
    fun canAndLinFramesArriveWhenDecodeIsOn() = UsbRig().use { r ->
        val buses = CopyOnWriteArrayList<IBusInfo>()
        r.scope.subscribeBusFetched { buses.add(it.busInfo) }
        // Timebase index 21 is set before decoding is switched on for both buses, CAN on s1 and
        // LIN on s2.
        r.scope.acquisition.scaleIndex = 21
        r.scope.decode.s1.type = BusType.CAN
        r.scope.decode.s2.type = BusType.LIN
        r.scope.decode.s1.switch = true
        r.scope.decode.s2.switch = true
        // The test waits until the latest bus info holds decoded frames on both buses at once.
        await("bus frames") { buses.lastOrNull()?.let { it.s1.data.isNotEmpty() && it.s2.data.isNotEmpty() } == true }
        val can = buses.last().s1.data.first() as BusCanData
        // The simulator's first CAN frame has id "123" and eight data bytes, and its first LIN
        // frame passes both PID and checksum checks.
        assertEquals("123", can.id)
        assertEquals(8, can.data.size)
        val lin = buses.last().s2.data.first() as BusLinData
        assertTrue(lin.pidCheck && lin.checksumBoolean)

        // a device that reports no bus at all: the polls go on without errors
        r.flow.suspendFetchFor {
            r.io.write(":BUS1:DISPlay OFF")
            r.io.write(":BUS2:DISPlay OFF")
        }
        // 300 ms lets several polls run against the device with both buses off before the error
        // list is checked.
        Thread.sleep(300)
        assertEquals(emptyList<Exception>(), r.errors)
    }

    @Test(timeout = 30_000)
    fun lostDeviceAsksOnceForReconnectAndPollingRecovers() = UsbRig().use { r ->
        val frames = AtomicInteger()
        r.scope.subscribeWaveformFetched { frames.incrementAndGet() }
        await("frames") { frames.get() > 0 }
        VirtualUsb.detach(r.sim)
        // Detaching makes polling fail, and the rig's communication-error hook counts it.
        await("communication error") { r.commErrs.get() == 1 }
        Thread.sleep(500)
        VirtualUsb.attach(r.sim)
        val before = frames.get()
        // Reattaching must restart frames without reconnecting by hand; up to 20 s are allowed.
        await("frames again", 20_000) { frames.get() > before }
        // The count is still 1 after the outage and the recovery.
        assertEquals(1, r.commErrs.get())
    }

    /**
     * DeepReceiver resets its count at each onStart, adds up samples as they arrive, and records
     * the total for a channel only when onFinish runs. A channel that never finishes has no entry,
     * and done shows that the whole receive ended.
     */
    private class DeepReceiver(override val requireChannels: List<Int>) : SerialReceiver {
        override val switch = true
        val finished = mutableMapOf<Int, Int>()
        var done = false
        private var count = 0
        override fun onStart(channelDataLength: Int, channelId: Int) {
            count = 0
        }

        override fun onDataArrive(data: ShortBuffer) {
            count += data.remaining()
        }

        override fun onFinish(channelId: Int) {
            finished[channelId] = count
        }

        override fun onFinishReceive() {
            done = true
        }
    }
}
