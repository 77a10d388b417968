/*
 * Passes each event from the S2 bus view model to busEffect, tagged "S2", but only while the
 * selected trigger type is S2Bus.
 */
package home.custom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.bus.BusVM
import home.right.trigger.UserTriggerType
import java.util.ArrayList

internal suspend fun collectS2BusEvents(
    busS2VM: Lazy<BusVM>,
    type: MutableState<UserTriggerType>,
    linConditionTypeNames: ArrayList<String>,
    canConditionTypeNames: ArrayList<String>,
    triggerText: MutableState<String>
) = busS2VmOf(busS2VM).viewEvents.collect_new {
    // The type is read again for each event, so switching away from S2Bus skips later events
    // without stopping collection.
    if (readType(type) == UserTriggerType.S2Bus) {
        busEffect(linConditionTypeNames, canConditionTypeNames, triggerText, it, "S2")
    }
}
