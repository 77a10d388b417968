/*
 * Collects MainVM view events and hands each one to a single MainTriggerLevelHandler that writes
 * into the shared triggerLevelContent state.
 */
package home.right

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new

import kotlin.Lazy

import unnamed.MainVM

internal class RightViewCollector(
    val mainVM: Lazy<MainVM>,
    val triggerLevelContent: MutableState<String>
) {
    suspend fun collect() {
        val eventHandler = MainTriggerLevelHandler(triggerLevelContent)
        mainVM.value.viewEvents.collect_new { event ->
            eventHandler(event)
        }
    }
}
