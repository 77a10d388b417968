/*
 * Starts collecting the reference view model's events, routing them to a ReferenceEventHandler
 * that updates five display states.
 */
package home.custom

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new

import home.right.reference.ReferenceVm

import kotlin.Lazy

internal suspend fun observeReferenceEvents(
    referenceVm: Lazy<ReferenceVm>,
    channelDisplay: MutableState<Boolean>,
    refDisplay: MutableState<Boolean>,
    hasChannelSwitch: MutableState<Boolean>,
    refContent: MutableState<String>,
    refhoriScale: MutableState<String>
) {
    // The same Lazy is handed to the handler so it can dispatch intents back to this view model
    // when bind data arrives.
    referenceVm.value.viewEvents.collect_new(
        ReferenceEventHandler(
            channelDisplay = channelDisplay,
            refDisplay = refDisplay,
            hasChannelSwitch = hasChannelSwitch,
            referenceVm = referenceVm,
            refContent = refContent,
            refhoriScale = refhoriScale
        )
    )
}
