/*
 * Holds the scope's trigger settings as delegated properties. Each property optionally clamps a
 * new value against the scope options, then posts a TriggerChangeEvent through the owning scope.
 * ScopeTriggerImpl owns the shared post function, the three level lists and the four per-kind
 * objects. Each per-kind object keeps a reference to the trigger, reading its options for clamps
 * and calling its post on change. BaudConfig.limit clamps either a preset index or a custom rate,
 * depending on the baud type.
 */
package com.brinodex.impl

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.CanBaudList
import com.brinodex.instr.scope.trigger.CanByteLength
import com.brinodex.instr.scope.trigger.CanInputType
import com.brinodex.instr.scope.trigger.Cancondition
import com.brinodex.instr.scope.trigger.CanconditionType
import com.brinodex.instr.scope.trigger.DataBitset
import com.brinodex.instr.scope.trigger.IDFormat
import com.brinodex.instr.scope.trigger.IScopeTrigger
import com.brinodex.instr.scope.trigger.IScopeTriggerCan
import com.brinodex.instr.scope.trigger.IScopeTriggerEdge
import com.brinodex.instr.scope.trigger.IScopeTriggerLin
import com.brinodex.instr.scope.trigger.IScopeTriggerPulse
import com.brinodex.instr.scope.trigger.LinBaudList
import com.brinodex.instr.scope.trigger.LinCondition
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.SensitivityDivMax
import com.brinodex.instr.scope.trigger.SensitivityDivMin
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.instr.scope.trigger.TimeCondition
import com.brinodex.instr.scope.trigger.TriggerChangeEvent
import com.brinodex.instr.scope.trigger.TriggerChangeType
import com.brinodex.instr.scope.trigger.VoltageLevel2

/**
 * The trigger. source indexes the channels; holdoff (ns) and sensitivity are clamped to the
 * option's limits. Each kind's settings live in edge, pulse, can and lin; a change there posts
 * Type (the whole trigger is resent), except pulse time (Time) and pulse coupling (Coupling).
 */
class ScopeTriggerImpl internal constructor(private val scope: ScopeAsImpl) : IScopeTrigger {
    /**
     * This is a getter, not a stored copy, so every clamp reads the scope's options as they are at
     * the moment of setting.
     */
    internal val options get() = scope.options
    override var txtSwitch: Switch = Switch.On

    /**
     * The delegate is kept in a field so that the modifier callback can reach single's stored
     * value through store.
     */
    private val singleSetting = posted(false) { post(TriggerChangeType.Single) }
    override var single: Boolean by singleSetting
    override var type: ScopeTriggerType by posted(ScopeTriggerType.Edge) { post(TriggerChangeType.Type) }
    /**
     * With channelSize 4, setting 7 stores 3 and setting -1 stores 0. channelSize must be at least
     * 1, because coerceIn throws when the upper bound is below the lower one.
     */
    override var source: Int by posted(0, { it.coerceIn(0, options.channelSize - 1) }) { post(TriggerChangeType.Source) }
    /**
     * Each half of the pair is clamped on its own, so both halves may end on the same channel. A
     * change posts Source, the same as source does.
     */
    override var multiSource: Pair<Int, Int> by posted(Pair(0, 1), {
        Pair(it.first.coerceIn(0, options.channelSize - 1), it.second.coerceIn(0, options.channelSize - 1))
    }) { post(TriggerChangeType.Source) }

    /**
     * Choosing a sweep mode leaves single sweep.
     */
    override var modifier: ScopeTriggerModifier by posted(ScopeTriggerModifier.Auto) {
        // Single is cleared before Modifier is posted, so anything reacting to the post sees
        // single already off.
        singleSetting.store(false)
        post(TriggerChangeType.Modifier)
    }
    /**
     * The default is 200, and any value outside holdOffMin..holdOffMax is pulled to the nearer
     * bound.
     */
    override var holdoff: Long by posted(200L, { it.coerceIn(options.holdOffMin, options.holdOffMax) }) {
        post(TriggerChangeType.HoldOff)
    }

    /**
     * No SCPI path and no subscriber reads sensitivity, so setting it posts nothing.
     */
    override var sensitivityDiv: Int by posted(3, { it.coerceIn(SensitivityDivMin, SensitivityDivMax) }) {}
    /**
     * This coupling belongs to the trigger as a whole; pulse has its own coupling, and both post
     * Coupling.
     */
    override var coupling: ScopeTriggerCoupling by posted(ScopeTriggerCoupling.DC) { post(TriggerChangeType.Coupling) }

    /**
     * Each list holds one VoltageLevelImpl per trigger source index, with the level's source equal
     * to its index. A level change on any of them posts Level.
     */
    override val levels = newLevels()
    override val highThresholds = newLevels()
    override val lowThresholds = newLevels()

    override val edge = TriggerEdgeImpl(this)
    override val pulse = TriggerPulseImpl(this)
    override val can = TriggerCanImpl(this)
    override val lin = TriggerLinImpl(this)

    /**
     * Each call builds fresh instances, so levels, highThresholds and lowThresholds never share a
     * level object.
     */
    private fun newLevels() = (0 until VoltageLevel2.trigSourceCounts).map {
        VoltageLevelImpl(it, scope) { post(TriggerChangeType.Level) }
    }

    /**
     * Internal so the per-kind classes in this file can post with this trigger as the event's
     * source.
     */
    internal fun post(type: TriggerChangeType) = scope.post(TriggerChangeEvent(this, type))
}

class TriggerEdgeImpl internal constructor(trigger: ScopeTriggerImpl) : IScopeTriggerEdge {
    override var slope: SlopeType by posted(SlopeType.Raise) { trigger.post(TriggerChangeType.Type) }
}

class TriggerPulseImpl internal constructor(trigger: ScopeTriggerImpl) : IScopeTriggerPulse {
    override var timeCondition: TimeCondition by posted(TimeCondition.LessThan) { trigger.post(TriggerChangeType.Type) }
    override var polarity: Polarity by posted(Polarity.Positive) { trigger.post(TriggerChangeType.Type) }
    override var coupling: ScopeTriggerCoupling by posted(ScopeTriggerCoupling.DC) { trigger.post(TriggerChangeType.Coupling) }
    /**
     * The default is 1000; values are clamped to timeValueMin..timeValueMax. A change posts Time
     * rather than Type.
     */
    override var timeValue: Long by posted(1000L, {
        it.coerceIn(trigger.options.timeValueMin, trigger.options.timeValueMax)
    }) { trigger.post(TriggerChangeType.Time) }
}

class TriggerCanImpl internal constructor(trigger: ScopeTriggerImpl) : IScopeTriggerCan {
    /**
     * One lambda is shared by every CAN field, so any CAN change posts Type.
     */
    private val post = { trigger.post(TriggerChangeType.Type) }
    override var inputType: CanInputType by posted(CanInputType.CAN_H, post = post)
    override var samplePoint: Long by posted(5L, {
        it.coerceIn(trigger.options.samplePointMin, trigger.options.samplePointMax)
    }, post)
    /**
     * The default is 1000000 bit/s as common preset 0. limit receives the number of CanBaudList
     * presets and the CAN rate bounds from the options.
     */
    override var baud: BaudConfig by posted(BaudConfig(1000000, BaudType.Common, 0), {
        it.limit(CanBaudList.values().size, trigger.options.canBaudMin, trigger.options.canBaudMax)
    }, post)
    override var condition: Cancondition by posted(Cancondition.Start, post = post)
    override var conditionType: CanconditionType by posted(CanconditionType.Data, post = post)
    override var conditionIDFormat: IDFormat by posted(IDFormat.Standard, post = post)
    override var conditionIDData: DataBitset by posted(DataBitset(0, 0, 0xffffffff), post = post)
    override var byteLength: CanByteLength by posted(CanByteLength.One, post = post)
    override var dataData: DataBitset by posted(DataBitset(0, 0, 0), post = post)
}

class TriggerLinImpl internal constructor(trigger: ScopeTriggerImpl) : IScopeTriggerLin {
    private val post = { trigger.post(TriggerChangeType.Type) }
    /**
     * The default is 600 bit/s as common preset 0, clamped against the LinBaudList preset count
     * and the LIN rate bounds.
     */
    override var baud: BaudConfig by posted(BaudConfig(600, BaudType.Common, 0), {
        it.limit(LinBaudList.values().size, trigger.options.linBaudMin, trigger.options.linBaudMax)
    }, post)
    override var condition: LinCondition by posted(LinCondition.Break, post = post)
    override var conditionID: DataBitset by posted(DataBitset(0, 0, 0xFFFFFFFF), post = post)
    override var conditionData: DataBitset by posted(DataBitset(0, 0, 0), post = post)
}

/**
 * A preset index stays within the preset list; a custom rate within min..max bit/s.
 */
internal fun BaudConfig.limit(presets: Int, min: Long, max: Long): BaudConfig =
    if (type == BaudType.Custom) copy(value = value.coerceIn(min, max))
    else copy(index = index.coerceIn(0, presets - 1))
