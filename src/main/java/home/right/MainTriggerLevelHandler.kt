/*
 * Copies the trigger level text from an update event into a Compose state holder and ignores every
 * other main event.
 */
package home.right

import androidx.compose.runtime.MutableState
import unnamed.MainEvent

internal class MainTriggerLevelHandler(
    private val triggerLevelContent: MutableState<String>,
) : (MainEvent) -> Unit {
    override fun invoke(it: MainEvent) {
        when (it) {
            is MainEvent.UpdateTriggerLevel -> {
                triggerLevelContent.value = it.triggerLevel
            }
            else -> {}
        }
    }
}
