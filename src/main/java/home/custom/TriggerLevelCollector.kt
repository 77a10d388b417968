/*
 * Copies level strings from the trigger level view model's events into triggerText while the
 * selected trigger type is Edge or Pulse.
 */
package home.custom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.trigger.TriggerLeveEvent
import home.right.trigger.TriggerLevelVm
import home.right.trigger.UserTriggerType

internal suspend fun collectTriggerLevelEvents(
    triggerLevelVm: Lazy<TriggerLevelVm>,
    type: MutableState<UserTriggerType>,
    triggerText: MutableState<String>
) = triggerLevelVmOf(triggerLevelVm).viewEvents.collect_new {
    // The is-check smart-casts it so its level can be read; other event kinds, and any other
    // trigger type, are dropped.
    if (it is TriggerLeveEvent.UpdateTriggerLevelStr &&
        (readType(type) == UserTriggerType.Edge || readType(type) == UserTriggerType.Pulse)
    ) {
        setTriggerText(triggerText, it.level)
    }
}
