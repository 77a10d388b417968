/*
 * Holds the condition, polarity and time value that a reload sends to the view.
 */
package home.top.trigger.pulseWidth

sealed class TriggerPulseEvent {
    data class CheckPulseStatus(
        val condition: Int = 0,
        val polarity: Int = 0,
        val timeValue: Long = 0
    ) : TriggerPulseEvent()
}
