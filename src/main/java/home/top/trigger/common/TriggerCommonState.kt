/*
 * View state for the common trigger settings, defaulting to a hold-off of 200 and Auto mode.
 */
package home.top.trigger.common

import com.brinodex.instr.scope.trigger.ScopeTriggerModifier

sealed class TriggerCommonState{
    data class CheckCommonStatus(
        val holdOffTime: Long = 200L,
        val mode: ScopeTriggerModifier = ScopeTriggerModifier.Auto
    ): TriggerCommonState()
}
