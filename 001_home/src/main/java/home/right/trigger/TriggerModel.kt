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

    private val trigger = scope.getTrigger()

    /**
     * Only the change type is forwarded; listeners read new values back through the getters.
     */
    init {
        scope.subscribeTriggerChanged {
            notify(it.type)
        }
    }

    fun getTriggerType() = trigger.getType()

    fun setTriggerType(type: ScopeTriggerType) {
        trigger.setType(type)
    }

    fun getTriggerSource(): Int {
        return trigger.getSource()
    }

    fun setTriggerSource(i: Int) {
        trigger.setSource(i)
    }

    fun getHoldOffTime(): Long {
        return trigger.getHoldoff()
    }

    fun setHoldOffTime(value: Long) {
        trigger.setHoldoff(value)
    }

    /**
     * Hold-off and pulse time limits come from scope options; the setters here do not clamp to
     * them.
     */
    fun getHoldOffTimeMin() = scope.getOptions().getHoldOffMin()
    fun getHoldOffTimeMax() = scope.getOptions().getHoldOffMax()

    fun setTriggerMode(mode: ScopeTriggerModifier) {
        trigger.setModifier(mode)
    }

    fun getTriggerMode() = trigger.getModifier()

    /**
     * Coupling, slope, condition and polarity travel as enum ordinals: an index outside values()
     * throws ArrayIndexOutOfBoundsException, and reordering those enums shifts what each index
     * means.
     */
    fun setTriggerCoupling(i: Int) {
        trigger.setCoupling(ScopeTriggerCoupling.values()[i])
    }

    fun getTriggerCoupling() = trigger.getCoupling().ordinal

    fun getTriggerEdgeSlope() = trigger.getEdge().getSlope().ordinal
    fun setTriggerEdgeSlope(i: Int) {
        trigger.getEdge().setSlope(SlopeType.values()[i])
    }

    fun getTriggerCondition() = trigger.getPulse().getTimeCondition().ordinal
    fun setTriggerCondition(i: Int) {
        trigger.getPulse().setTimeCondition(TimeCondition.values()[i])
    }

    fun getTriggerPolarity() = trigger.getPulse().getPolarity().ordinal
    fun setTriggerPolarity(i: Int) {
        trigger.getPulse().setPolarity(Polarity.values()[i])
    }

    fun getTriggerTimeValueMin() = scope.getOptions().getTimeValueMin()
    fun getTriggerTimeValueMax() = scope.getOptions().getTimeValueMax()
    fun getTriggerTimeValue() = trigger.getPulse().getTimeValue()
    fun setTriggerTimeValue(value: Long) {
        trigger.getPulse().setTimeValue(value)
    }

}
