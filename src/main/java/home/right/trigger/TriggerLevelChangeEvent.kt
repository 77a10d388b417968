/*
 * Events the trigger-level model publishes: a wrapped trigger or decode change, a request to
 * refresh the view, or a mode switch.
 */
package home.right.trigger

import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.trigger.TriggerChangeEvent

sealed class TriggerLevelChangeEvent {
    class Trigger(val event: TriggerChangeEvent) : TriggerLevelChangeEvent()
    class Decode(val event: DecodeChangeEvent) : TriggerLevelChangeEvent()
    object ShowView : TriggerLevelChangeEvent()
    object Mode : TriggerLevelChangeEvent()
}
