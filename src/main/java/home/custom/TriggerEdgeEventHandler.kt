/*
 * Turns edge status events into an icon name stored in the shared trigger image state.
 */
package home.custom

import androidx.compose.runtime.MutableState
import home.top.trigger.edge.TriggerEdgeEvent

internal class TriggerEdgeEventHandler(
    private val trgEdgeIconMap: Map<Int, String>,
    private val triggerImgState: MutableState<String>
) : (TriggerEdgeEvent) -> Unit {
    override fun invoke(item: TriggerEdgeEvent) {
        when (item) {
            is TriggerEdgeEvent.CheckEdgeStatus -> {
                // Only CheckEdgeStatus changes state, and its slope must be a key of
                // trgEdgeIconMap or the !! throws.
                triggerImgState.value = trgEdgeIconMap[item.slope]!!
            }

            else -> {}
        }
    }
}
