/*
 * Hands the edge view model's viewEvents to collect_new with a handler that writes edge icon names
 * into the shared image state.
 */
package home.custom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.right.trigger.TriggerVm

internal suspend fun collectEdgeEvents(
    triggerVm: Lazy<TriggerVm>,
    trgEdgeIconMap: Map<Int, String>,
    triggerImgState: MutableState<String>
) {
    triggerVm.value.edgeVM.viewEvents.collect_new(
        TriggerEdgeEventHandler(
            trgEdgeIconMap,
            triggerImgState
        )
    )
}
