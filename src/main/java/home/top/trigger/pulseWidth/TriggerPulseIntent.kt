/*
 * A closed set of intents: a reload signal plus data intents carrying an Int condition, an Int
 * polarity or a Long time value.
 */
package home.top.trigger.pulseWidth

sealed interface TriggerPulseIntent {
    object reloadPulse : TriggerPulseIntent
    data class SetCondition(val condition: Int) : TriggerPulseIntent
    data class SetPolarity(val polarity: Int) : TriggerPulseIntent
    data class SetTimeValue(val timeValue: Long) : TriggerPulseIntent
}
