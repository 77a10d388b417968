/*
 * Turns pulse status events into an icon name stored in the shared trigger image state.
 */
package home.custom

import androidx.compose.runtime.MutableState
import home.top.trigger.pulseWidth.TriggerPulseEvent

internal class TriggerPulseEventHandler(
    private val trgPulsePolarityIconMap: Map<Int, String>,
    private val triggerImgState: MutableState<String>
) : (TriggerPulseEvent) -> Unit {
    override fun invoke(item: TriggerPulseEvent) {
        when (item) {
            is TriggerPulseEvent.CheckPulseStatus -> {
                // Only CheckPulseStatus changes state, and its polarity must be a key of
                // trgPulsePolarityIconMap or the !! throws.
                triggerImgState.value = trgPulsePolarityIconMap[item.polarity]!!
            }

            else -> {}
        }
    }
}
