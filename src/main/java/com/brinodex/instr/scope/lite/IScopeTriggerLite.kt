/*
 * Read-only view of an oscilloscope trigger's settings: per-channel level and threshold lists,
 * plus edge, pulse, CAN and LIN sub-settings. Its only writing method is invert, which mirrors the
 * source channel's level and thresholds and flips edge slope and pulse polarity.
 */
package com.brinodex.instr.scope.lite

import com.brinodex.instr.IModule
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.trigger.IScopeTriggerCan
import com.brinodex.instr.scope.trigger.IScopeTriggerEdge
import com.brinodex.instr.scope.trigger.IScopeTriggerLin
import com.brinodex.instr.scope.trigger.IScopeTriggerPulse
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.instr.scope.trigger.VoltageLevel2
import com.brinodex.instr.scope.trigger.level

interface IScopeTriggerLite : IModule {
    val type: ScopeTriggerType
    val single: Boolean
    val source: Int
    val multiSource: Pair<Int, Int>
    val modifier: ScopeTriggerModifier
    val holdoff: Long
    val sensitivityDiv: Int

    val coupling: ScopeTriggerCoupling


    /**
     * Indexed by channel number; invert reads the entry at source, so this list and both threshold
     * lists need at least source + 1 entries.
     */
    val levels: List<VoltageLevel2>


    val highThresholds: List<VoltageLevel2>
    val lowThresholds: List<VoltageLevel2>

    val edge: IScopeTriggerEdge
    val pulse: IScopeTriggerPulse
    val can: IScopeTriggerCan
    val lin: IScopeTriggerLin

    /**
     * True only for Edge and Slope; a new set is built on every read.
     */
    val triggerTypeLevelRelative: Boolean
        get() = setOf(
            ScopeTriggerType.Edge,
            ScopeTriggerType.Slope
        ).contains(type)

    fun invert(channel: IScopeChannel) {
        // Does nothing unless the given channel is the trigger source.
        if (source == channel.ch) {
            // Mirrors around twice the channel offset: pix 100 with offset 30 gives -(100 - 60) =
            // -40.
            levels[source].level = -(levels[source].pix - 2 * channel.offset)
            highThresholds[source].level = -(highThresholds[source].pix - 2 * channel.offset)
            lowThresholds[source].level = -(lowThresholds[source].pix - 2 * channel.offset)
            edge.slope = invertSlope(edge.slope)
            // Any polarity other than Positive becomes Positive.
            pulse.polarity =
                if (pulse.polarity == Polarity.Positive) Polarity.Negative else Polarity.Positive
        }
    }


    /**
     * Any slope other than Raise maps to Raise.
     */
    fun invertSlope(type: SlopeType): SlopeType = if (type == SlopeType.Raise)
        SlopeType.Fall else SlopeType.Raise

}
