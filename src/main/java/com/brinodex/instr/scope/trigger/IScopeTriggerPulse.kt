/*
 * Pulse trigger settings with type fixed to Pulse: a time condition and value, a polarity, and its
 * own coupling.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerPulse : IScopeTriggerImplement, LevelSupport {
    override val type get() = ScopeTriggerType.Pulse
    var timeCondition: TimeCondition
    var polarity: Polarity
    var coupling: ScopeTriggerCoupling
    var timeValue: Long
}
