/*
 * Drives one setting in each area of the model (channel, horizontal offset, trigger and bus
 * decode) plus the full resync. Each test asserts both the value kept and the exact sequence of
 * events a Recorder captured. Those event checks rely on setters posting synchronously and in call
 * order. The syncAll check also relies on events comparing by value, since it builds the expected
 * events afresh and compares them with equals.
 */
package com.brinodex.impl

import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.ScopeStorageChangeEvent
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.decode.DecodeChangeType
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.instr.scope.trigger.TriggerChangeEvent
import com.brinodex.instr.scope.trigger.TriggerChangeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * One test per job of the scope model, each through ScopeAsImpl as Main.kt creates it, checking the
 * value kept and the events a subscriber receives.
 */
class ScopeJobsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own scope and a Recorder
     * that has seen only that test's events.
     */
    private val scope = newScope()
    private val rec = Recorder(scope)

    @Test
    fun channelDisplayScaleOffsetCoupling() {
        val ch = scope.channels[1]
        ch.display = false
        ch.scaleIndex = 3
        ch.offset = 40
        ch.coupling = Coupling.AC

        assertEquals(listOf<Any>(false, 3, 40, Coupling.AC), listOf(ch.display, ch.scaleIndex, ch.offset, ch.coupling))
        val events = rec.of<ChannelChangeEvent>()
        assertEquals(
            listOf(ChannelChangeType.Display, ChannelChangeType.Scale, ChannelChangeType.Offset, ChannelChangeType.Coupling),
            events.map { it.type }
        )
        // This is an identity check: each event must carry the very channel object that was set,
        // not an equal copy.
        assertTrue(events.all { it.channel === ch })
    }

    @Test
    fun horizontalOffsetAtAndPastItsLimits() {
        val acq = scope.acquisition
        val range = acq.offsetRange
        // The upper end of the offset range equals the pre-trigger pixel count, and values past
        // either end are clamped rather than rejected.
        acq.offset = range.last
        assertEquals(range.last, acq.offset)
        acq.offset = range.last + 1
        assertEquals(range.last, acq.offset)
        acq.offset = range.first - 1
        assertEquals(range.first, acq.offset)
        assertEquals(scope.options.preTrigPix.toLong(), range.last)
        // All three sets post an event, including the one clamped back onto the value already
        // held.
        assertEquals(3, rec.of<AcquisitionChangeEvent>().count { it.type == AcquisitionChangeType.Offset })
    }

    @Test
    fun triggerTypeSourceSlopeLevel() {
        val trigger = scope.trigger
        trigger.type = ScopeTriggerType.Pulse
        trigger.source = 2
        trigger.edge.slope = SlopeType.Fall
        trigger.levels[2].setLevel(60)

        assertEquals(ScopeTriggerType.Pulse, trigger.type)
        assertEquals(2, trigger.source)
        assertEquals(SlopeType.Fall, trigger.edge.slope)
        // levelVolt is counted in units of 1e-12 V, so the 1.2 V of the next comment reads as
        // 1.2e12.
        assertEquals(60, trigger.levels[2].pix)
        // 1 V/div over 50 px: 20 mV per pixel, so 60 px is 1.2 V
        assertEquals(1.2e12, trigger.levels[2].levelVolt, 1.0)
        // Setting the edge slope is reported as a Type change, which is why Type appears twice in
        // the list.
        assertEquals(
            listOf(TriggerChangeType.Type, TriggerChangeType.Source, TriggerChangeType.Type, TriggerChangeType.Level),
            rec.of<TriggerChangeEvent>().map { it.type }
        )
    }

    @Test
    fun decodeBusTypeAndSettings() {
        val s1 = scope.decode.s1
        s1.type = BusType.CAN
        // Common baud index 6 reads back as 500,000 in baudValue.
        s1.can.baudConfig = BaudConfig(0, BaudType.Common, 6)
        s1.can.source = 1
        s1.switch = true

        assertEquals(BusType.CAN, s1.type)
        assertEquals(500_000L, s1.can.baudValue)
        // sourceCurrent reads back the source set on the CAN settings while the bus type is CAN.
        assertEquals(1, s1.sourceCurrent)
        assertTrue(s1.switch)
        // The two decode buses are numbered from 1, not from 0.
        assertEquals(listOf(1, 2), listOf(s1.number, scope.decode.s2.number))
        val events = rec.of<DecodeChangeEvent>()
        assertEquals(
            listOf(DecodeChangeType.BusType, DecodeChangeType.CANBaud, DecodeChangeType.CANSource, DecodeChangeType.Switch),
            events.map { it.type }
        )
        assertTrue(events.all { it.decode === s1 })
    }

    @Test
    fun syncAllPostsTheWholeModelInOrder() {
        scope.syncAll()

        // Expected order: acquisition All, one Display per channel in list order, the bus type of
        // s1 then s2, the trigger type, and last the storage FFT. Any reordering inside syncAll
        // fails this equality.
        val expected = listOf<Any>(AcquisitionChangeEvent(scope.acquisition, AcquisitionChangeType.All)) +
                scope.channels.channels.map { ChannelChangeEvent(it, ChannelChangeType.Display) } +
                DecodeChangeEvent(DecodeChangeType.BusType, scope.decode.s1) +
                DecodeChangeEvent(DecodeChangeType.BusType, scope.decode.s2) +
                TriggerChangeEvent(scope.trigger, TriggerChangeType.Type) +
                ScopeStorageChangeEvent(scope.storage, com.brinodex.instr.scope.ScopeStorageChangeType.FFT)
        assertEquals(expected, rec.events)
    }
}
