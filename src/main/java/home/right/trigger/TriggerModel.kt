/*
 * Exposes the scope's trigger settings to the UI layer as getters and setters, and republishes
 * each trigger change as its TriggerChangeType. Writes go straight to scope.trigger, and the model
 * keeps no copy of its own, so listeners hear of a change only through the trigger subscription
 * set up in init. Enum settings are exchanged as ordinals: callers pass positions and the setters
 * index the enum's values(). Limits for hold-off and pulse time are read from scope.options on
 * every access.
 */
package home.right.trigger

import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.instr.scope.trigger.TimeCondition
import com.brinodex.instr.scope.trigger.TriggerChangeType
import com.brinodex.plugin.PluginManager

class TriggerModel(val scope: ScopeAsImpl, val plugin: PluginManager) :
    ModelBase<TriggerChangeType>() {

    private val trigger = scope.trigger

    /**
     * Only the change type is forwarded; the rest of the event is dropped.
     */
    init {
        scope.subscribeTriggerChanged {
            notify(it.type)
        }
    }

    fun getTriggerType() = trigger.type

    fun setTriggerType(type: ScopeTriggerType) {
        trigger.type = type
    }

    fun getTriggerSource(): Int {
        return trigger.source
    }

    fun setTriggerSource(i: Int) {
        trigger.source = i
    }

    /**
     * The setter writes the value as given; holdOffTimeMin and holdOffTimeMax are there for
     * callers to range-check.
     */
    var holdOffTime: Long
        get() = trigger.holdoff
        set(value) {
            trigger.holdoff = value
        }

    val holdOffTimeMin get() = scope.options.holdOffMin
    val holdOffTimeMax get() = scope.options.holdOffMax

    var triggerMode: ScopeTriggerModifier
        get() = trigger.modifier
        set(mode) {
            trigger.modifier = mode
        }

    var triggerCoupling: Int
        set(i) {
            // An index outside the range from 0 to the enum's size minus one throws
            // ArrayIndexOutOfBoundsException; for example, 1 selects the second declared coupling.
            trigger.coupling = ScopeTriggerCoupling.values()[i]
        }
        get() = trigger.coupling.ordinal

    /**
     * Same ordinal mapping as triggerCoupling, for the edge slope.
     */
    var triggerEdgeSlope: Int
        get() = trigger.edge.slope.ordinal
        set(i) {
            trigger.edge.slope = SlopeType.values()[i]
        }

    /**
     * Same ordinal mapping, for the pulse time condition.
     */
    var triggerCondition: Int
        get() = trigger.pulse.timeCondition.ordinal
        set(i) {
            trigger.pulse.timeCondition = TimeCondition.values()[i]
        }

    var triggerPolarity: Int
        get() = trigger.pulse.polarity.ordinal
        set(i) {
            trigger.pulse.polarity = Polarity.values()[i]
        }

    val triggerTimeValueMin get() = scope.options.timeValueMin
    val triggerTimeValueMax get() = scope.options.timeValueMax
    /**
     * As with hold-off, the value is written unchecked against triggerTimeValueMin and
     * triggerTimeValueMax.
     */
    var triggerTimeValue: Long
        get() = trigger.pulse.timeValue
        set(value) {
            trigger.pulse.timeValue = value
        }

}
