/*
 * Asserts the limits and side effects the scope model enforces, mostly by reading the model back
 * after a series of sets. These cover clamping to the option tables, the sample rate and scan mode
 * derived from timebase and depth, and one synchronous event per set. They also cover run/stop and
 * single-sweep transitions, trigger levels kept at a constant voltage while their channel moves,
 * deep-store requests over the event bus, and the data consumers turning frames into events. Where
 * order matters, the event list the Recorder built is compared as a whole.
 */
package com.brinodex.impl

import com.brinodex.instr.scope.ADCBit
import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.BusFramesEvent
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.DeepStoreEvent
import com.brinodex.instr.scope.IBusData
import com.brinodex.instr.scope.IBusInfo
import com.brinodex.instr.scope.IChannelFrameWaveform
import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.instr.scope.IScopeUtil
import com.brinodex.instr.scope.IWaveformInfo
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.SerialReceiver
import com.brinodex.instr.scope.WaveFormGroupEvent
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.TriggerChangeEvent
import com.brinodex.instr.scope.trigger.TriggerChangeType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ScopeRulesTest {
    /**
     * A fresh scope and Recorder are built for each test instance, so events from one test never
     * reach another.
     */
    private val scope = newScope()
    private val rec = Recorder(scope)

    @Test
    fun settersClampToTheOptionTables() {
        val o = scope.options
        val ch = scope.channels[0]
        ch.scaleIndex = 99
        assertEquals(o.voltGearScales.lastIndex, ch.scaleIndex)
        ch.scaleIndex = 7 // 1 V/div: the offset may reach 120 div
        ch.offset = 1_000_000
        assertEquals(120 * o.verticalPixelPerGrid, ch.offset)
        // Changing the scale re-clamps the stored offset: the 1,000,000 that became 120 div is now
        // cut to 12 div. The later bandwidth of 500 is likewise limited to 100.
        ch.scaleIndex = 10 // 10 V/div allows 12 div, so the offset is pulled in
        assertEquals(12 * o.verticalPixelPerGrid, ch.offset)
        ch.bandwidth = 500
        assertEquals(100, ch.bandwidth)

        val trigger = scope.trigger
        // Each trigger field clamps against its own option bound: holdoff and pulse time go to
        // their minimums, the source to the last channel, and the CAN sample point to its maximum.
        trigger.holdoff = 1
        assertEquals(o.holdOffMin, trigger.holdoff)
        trigger.source = 9
        assertEquals(o.channelSize - 1, trigger.source)
        trigger.pulse.timeValue = 1
        assertEquals(o.timeValueMin, trigger.pulse.timeValue)
        trigger.can.samplePoint = 999
        assertEquals(o.samplePointMax, trigger.can.samplePoint)
        trigger.levels[0].setLevel(1000)
        // A level of 1000 px is cut to half the vertical screen, measured in pixels.
        assertEquals(o.halfMaxVerticalScreen, trigger.levels[0].pix)

        val lin = scope.decode.s2.lin
        lin.baudConfig = BaudConfig(0, BaudType.Common, 5)
        // For LIN, common baud index 5 is pulled back to index 2, and a custom value of 0 becomes
        // the LIN minimum.
        assertEquals(2, lin.baudConfig.index)
        lin.baudConfig = BaudConfig(1, BaudType.Custom, 0)
        assertEquals(o.linBaudMin, lin.baudValue)

        val acq = scope.acquisition
        acq.deepLenIndex = 9
        assertEquals(o.deepLens.lastIndex, acq.deepLenIndex)
        acq.scaleMode = ScaleMode.Navigation
        acq.navigation.scaleIndex = acq.scaleIndex + 4
        // The navigation scale index cannot pass the main one, so +4 clamps back to it.
        assertEquals(acq.scaleIndex, acq.navigation.scaleIndex)
        acq.navigation.offset = Long.MAX_VALUE
        assertEquals(0L, acq.navigation.offset) // no zoom, so the window cannot move

        // A separate scope built from an option without 14-bit support; asking it for b14 leaves
        // it at b12.
        val no14Bit = createScopeImpl(option = ScopeOption(support14Bit = false)) { emptyUtil }
        no14Bit.acquisition.adcBit = ADCBit.b14
        assertEquals(ADCBit.b12, no14Bit.acquisition.adcBit)
    }

    @Test
    fun sampleRateAndScanFollowTimebaseAndDepth() {
        val acq = scope.acquisition
        assertEquals(1000.0, acq.sampleRate, 0.0) // 10K over 10 × 1 µs is capped at 1 GSa/s
        acq.scaleIndex = 18 // 1 ms/div: 10K samples over 10 ms
        // sampleRate is in MSa/s, as these numbers show: 10K samples over 10 ms reads 1.0, and 10M
        // over 10 ms reads 1000.0.
        assertEquals(1.0, acq.sampleRate, 0.0)
        acq.deepLenIndex = 3 // 10M over 10 ms
        assertEquals(1000.0, acq.sampleRate, 0.0)
        acq.scaleIndex = scope.options.scanStartScaleIndex
        assertTrue(acq.isScanMode())
        // Each scale or depth change is followed by its own SampleRate event, and entering scan
        // mode adds Scan after them. ZoomScale events are filtered out and not checked.
        assertEquals(
            listOf(
                AcquisitionChangeType.Scale, AcquisitionChangeType.SampleRate,
                AcquisitionChangeType.DeepLen, AcquisitionChangeType.SampleRate,
                AcquisitionChangeType.Scale, AcquisitionChangeType.SampleRate, AcquisitionChangeType.Scan
            ),
            rec.of<AcquisitionChangeEvent>().map { it.type }.filter { it != AcquisitionChangeType.ZoomScale }
        )
    }

    @Test
    fun eachSetPostsOneEventOfItsTypeOnThePostingThread() {
        val ch = scope.channels[3]
        ch.coupling = Coupling.Ground
        // An event is already recorded right after the setter, which shows it was delivered before
        // the setter returned.
        assertEquals(1, rec.events.size) // delivered before the setter returned
        ch.coupling = Coupling.Ground // an unchanged value is still posted (AcqScaleChangeHandler resends so)
        assertEquals(listOf(ChannelChangeType.Coupling, ChannelChangeType.Coupling), rec.of<ChannelChangeEvent>().map { it.type })
        assertTrue(rec.threads.all { it === Thread.currentThread() })

        // single is set first so the Modifier change can be seen clearing it, and clearing the
        // list keeps only the events of that one set.
        scope.trigger.single = true
        rec.events.clear()
        scope.trigger.modifier = ScopeTriggerModifier.Normal
        assertFalse(scope.trigger.single)
        assertEquals(listOf(TriggerChangeType.Modifier), rec.of<TriggerChangeEvent>().map { it.type })
    }

    @Test
    fun runStopToggleForceAndSingle() {
        val acq = scope.acquisition
        acq.runStop(true) // forced while running: stays running
        assertFalse(acq.stopStatus)
        acq.runStop(false)
        assertTrue(acq.stopStatus)
        acq.runStop() // the SCPI form always runs
        assertFalse(acq.stopStatus)
        // singleTrigger arms single and is recorded as a Run event.
        acq.singleTrigger()
        assertTrue(scope.trigger.single)
        scope.acquisitionState = AcquisitionState.Stop // the device finished the single sweep
        assertTrue(acq.stopStatus)
        // The device reporting Stop both sets stopStatus and clears single, and it posts a single
        // State event.
        assertFalse(scope.trigger.single)
        assertEquals(
            listOf(
                AcquisitionChangeType.Run, AcquisitionChangeType.Stop, AcquisitionChangeType.Run,
                AcquisitionChangeType.Run, AcquisitionChangeType.State
            ),
            rec.of<AcquisitionChangeEvent>().map { it.type }
        )
    }

    @Test
    fun levelsKeepTheirVoltageWhenTheChannelMoves() {
        val ch = scope.channels[0]
        val level = scope.trigger.levels[0]
        level.setLevel(100)
        val volt = level.levelVolt
        ch.offset = 20
        // An offset of 20 lifts the 100 px level to 120, keeping its distance from the channel
        // offset.
        assertEquals(120, level.pix)
        ch.scaleIndex = 8 // 1 V/div to 2 V/div: the same voltage is half as far from the offset
        // Worked: 100 px above the offset at 1 V/div is 50 px at 2 V/div, and adding the offset of
        // 20 gives 70.
        assertEquals(70, level.pix)
        assertEquals(volt, level.levelVolt, 0.0)
        assertEquals(TriggerChangeType.Level, rec.of<TriggerChangeEvent>().last().type)

        ch.reverse = true // mirrors the level about the offset: same voltage on the inverted trace
        // Mirroring a point 50 px above offset 20 gives 20 − 50 = −30.
        assertEquals(-30, level.pix)
        assertEquals(volt, level.levelVolt, 1.0)
    }

    @Test
    fun deepStoreRequestsReachARegisteredSubscriberUntilUnsubscribed() {
        val got = mutableListOf<DeepStoreEvent>()
        // ThreadMode.POSTING delivers on the caller's thread, so got is filled before
        // serialGetDeepStoreData returns.
        val sub = registerSubscription(object {
            @Subscribe(threadMode = ThreadMode.POSTING)
            fun onEvent(e: DeepStoreEvent) {
                got += e
            }
        })
        val receiver = object : SerialReceiver {
            override val requireChannels = listOf(0)
            override val switch = true
        }
        scope.serialGetDeepStoreData(receiver)
        sub.unsubscribe()
        // A second unsubscribe must not throw. After it, the next request reaches no one, so got
        // holds exactly one event.
        sub.unsubscribe()
        scope.serialGetDeepStoreData(receiver)
        assertEquals(listOf<DeepStoreEvent>(DeepStoreEvent.SerialGetEvent(receiver)), got)
    }

    @Test
    fun dataSideFansOutFramesBusFramesAndFftData() {
        val info = object : IWaveformInfo {
            override var scaleMode = ScaleMode.Normal
            override var canNotDrawWave = false
            override val timeScaleIndex = 9
        }
        val frame = object : IFrameWaveform {
            override val waveforms = emptyList<IChannelFrameWaveform>()
            override val info = info
        }
        val bus = object : IBusInfo {
            override var s1: IBusData = busData()
            override var s2: IBusData = busData()
        }
        // The frame becomes a WaveFormGroupEvent paired with the scope, and the bus info becomes a
        // BusFramesEvent, in that order and with no other events.
        scope.dataConsumer.accept(frame)
        scope.busDataConsumer.accept(bus)
        assertEquals(listOf(WaveFormGroupEvent(frame, scope), BusFramesEvent(bus)), rec.events)
    }

    /**
     * It overrides nothing, so every IScopeUtil call falls back to the interface's default
     * members.
     */
    private val emptyUtil = object : IScopeUtil {}

    /**
     * An empty LIN bus with size and width of 0, used to fill both bus slots.
     */
    private fun busData() = object : IBusData {
        override var type = com.brinodex.instr.scope.decode.BusType.LIN
        override var size = 0
        override var dataWidth = 0
        override var data = emptyList<com.brinodex.instr.scope.IBusDataBase>()
    }
}
