/*
 * Hands the pulse width view model's viewEvents to collect_new with a handler that writes polarity
 * icon names into the shared image state.
 */
package home.custom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.trigger.TriggerVm

internal suspend fun collectPulseEvents(
    triggerVm: Lazy<TriggerVm>,
    trgPulsePolarityIconMap: Map<Int, String>,
    triggerImgState: MutableState<String>
) {
    triggerVm.value.pulseWidthVM.viewEvents.collect_new(
        TriggerPulseEventHandler(
            trgPulsePolarityIconMap,
            triggerImgState
        )
    )
}
