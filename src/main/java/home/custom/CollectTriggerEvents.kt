/*
 * Connects the trigger view model's own viewEvents to a TriggerEventHandler that rewrites the
 * caller's type, source, colour, image and display states. It also lets that handler dispatch
 * reload or bus init intents. Every state and lazy view model is passed through as given, so the
 * handler and the caller share the same instances.
 */
package home.custom

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.brinodex.appstore.utils.collect_new
import home.right.bus.BusVM
import home.right.trigger.TriggerVm
import home.right.trigger.UserTriggerType

internal suspend fun collectTriggerEvents(
    triggerVm: Lazy<TriggerVm>,
    channelColorMap: Map<Int, Color>,
    busColorMap: Map<Int, Color>,
    typeState: MutableState<UserTriggerType>,
    triggerSourceDisplayState: MutableState<Boolean>,
    triggerImgState: MutableState<String>,
    busS1VM: Lazy<BusVM>,
    busS2VM: Lazy<BusVM>,
    triggerSourceState: MutableState<Int>,
    triggerColorState: MutableState<Color>
) {
    // Reading triggerVm.value here initializes the lazy TriggerVm if it has not been created yet.
    triggerVm.value.viewEvents.collect_new(
        TriggerEventHandler(
            channelColorMap,
            busColorMap,
            typeState,
            triggerSourceDisplayState,
            triggerVm,
            triggerImgState,
            busS1VM,
            busS2VM,
            triggerSourceState,
            triggerColorState
        )
    )
}
