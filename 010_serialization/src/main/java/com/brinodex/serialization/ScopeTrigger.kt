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
 * Each level and threshold list gets one entry per trigger source index, from 0 up to
 * VoltageLevel2.trigSourceCounts. Fields missing from decoded data take these defaults.
 */
@Serializable
data class ScopeTrigger(
    var source: Int = 0,
    var multiSource:Pair<Int, Int> = Pair(0, 1),
    var modifier: ScopeTriggerModifier = ScopeTriggerModifier.Auto,
    var holdoff: Long = 200,
    var coupling: ScopeTriggerCoupling = ScopeTriggerCoupling.DC,
    var type: ScopeTriggerType = ScopeTriggerType.Edge,

    override val edge: TrgEdge = TrgEdge(),
    override val pulse: TrgPulse = TrgPulse(),
    override val can: TrgCan = TrgCan(),
    override val lin: TrgLin = TrgLin(),
    val levels: List<TrgLevel> = (0 until VoltageLevel2.trigSourceCounts).map { TrgLevel(it) },
    val highThresholds: List<TrgLevel> = (0 until VoltageLevel2.trigSourceCounts).map { TrgLevel(it) },
    val lowThresholds: List<TrgLevel> = (0 until VoltageLevel2.trigSourceCounts).map { TrgLevel(it) },

    var sensitivityDiv: Int = 3,
) : IScopeTrigger {
    // Transient, so never saved; every decoded instance starts with false.
    @Transient var single: Boolean = false
    // Also unsaved; decoding always yields Switch.On.
    @Transient var txtSwitch: Switch = Switch.On
}
