/*
 * Passes each event from the S1 bus view model to busEffect, tagged "S1", but only while the
 * selected trigger type is S1Bus.
 */
package home.custom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.bus.BusVM
import home.right.trigger.UserTriggerType
import java.util.ArrayList

internal suspend fun collectS1BusEvents(
    busS1VM: Lazy<BusVM>,
    type: MutableState<UserTriggerType>,
    linConditionTypeNames: ArrayList<String>,
    canConditionTypeNames: ArrayList<String>,
    triggerText: MutableState<String>
) = busS1VmOf(busS1VM).viewEvents.collect_new {
    // The type is read again for each event, so switching away from S1Bus skips later events
    // without stopping collection.
    if (readType(type) == UserTriggerType.S1Bus) {
        busEffect(linConditionTypeNames, canConditionTypeNames, triggerText, it, "S1")
    }
}
