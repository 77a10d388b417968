/*
 * Holds a scope's trigger settings as a kotlinx-serializable data class that implements
 * IScopeTrigger, with defaults for every field, and keeps two runtime-only flags out of the
 * serialized form.
 */
package com.brinodex.serialization

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.trigger.IScopeTrigger
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.VoltageLevel2
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Each of the three level lists gets one TrgLevel per index from 0 up to
 * VoltageLevel2.trigSourceCounts, so a count of 4 yields TrgLevel(0) through TrgLevel(3).
 */
@Serializable
data class ScopeTrigger(
    override var source: Int = 0,
    override var multiSource:Pair<Int, Int> = Pair(0, 1),
    override var modifier: ScopeTriggerModifier = ScopeTriggerModifier.Auto,
    override var holdoff: Long = 200,
    override var coupling: ScopeTriggerCoupling = ScopeTriggerCoupling.DC,
    override var type: ScopeTriggerType = ScopeTriggerType.Edge,

    override val edge: TrgEdge = TrgEdge(),
    override val pulse: TrgPulse = TrgPulse(),
    override val can: TrgCan = TrgCan(),
    override val lin: TrgLin = TrgLin(),
    override val levels: List<TrgLevel> = (0 until VoltageLevel2.trigSourceCounts).map { TrgLevel(it) },
    override val highThresholds: List<TrgLevel> = (0 until VoltageLevel2.trigSourceCounts).map { TrgLevel(it) },
    override val lowThresholds: List<TrgLevel> = (0 until VoltageLevel2.trigSourceCounts).map { TrgLevel(it) },

    override var sensitivityDiv: Int = 3,
) : IScopeTrigger {
    // Not serialized, so every decoded instance starts with single off.
    @Transient override var single: Boolean = false
    // Also skipped by serialization; txtSwitch is reset to Switch.On after decoding.
    @Transient override var txtSwitch: Switch = Switch.On
}
