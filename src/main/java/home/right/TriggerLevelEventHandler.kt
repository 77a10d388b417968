/*
 * Applies trigger-level events to two Compose states. A source update sets the source number, a
 * show-view update sets visibility, and any other event kind changes nothing.
 */
package home.right

import androidx.compose.runtime.MutableState
import home.right.trigger.TriggerLeveEvent

internal class TriggerLevelEventHandler(
    private val source: MutableState<Int>,
    private val showView: MutableState<Boolean>,
) : (TriggerLeveEvent) -> Unit {
    override fun invoke(data: TriggerLeveEvent) {
        when (data) {
            is TriggerLeveEvent.UpdateTriggerSource -> {
                source.value = data.source
            }

            is TriggerLeveEvent.UpdateShowView -> {
                showView.value = data.display
            }

            else -> {}
        }
    }
}
