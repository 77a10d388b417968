/*
 * Routes the trigger-level view model's events into a TriggerLevelEventHandler that updates the
 * given source and show-view states. Reading triggerLevelVm.value creates the model on first
 * collect.
 */
package home.right

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.trigger.TriggerLevelVm

internal class TriggerLevelEventCollector(
    private val triggerLevelVm: Lazy<TriggerLevelVm>,
    private val source: MutableState<Int>,
    private val showView: MutableState<Boolean>,
) {
    suspend fun collect() {
        triggerLevelVm.value.viewEvents.collect_new(
            TriggerLevelEventHandler(source, showView),
        )
    }
}
