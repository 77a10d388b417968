/*
 * Applies reference view model events to Compose state. Switch events set the channel, reference
 * and has-channel flags, and label events set the vertical and horizontal scale text. A bind-data
 * event changes no state directly; instead it sends three Get intents back to the view model
 * through the Lazy it shares with the collector.
 */
package home.custom

import androidx.compose.runtime.MutableState

import home.right.reference.ReferenceEvent
import home.right.reference.ReferenceIntent
import home.right.reference.ReferenceVm

import kotlin.Lazy

internal class ReferenceEventHandler(
    private val channelDisplay: MutableState<Boolean>,
    private val refDisplay: MutableState<Boolean>,
    private val hasChannelSwitch: MutableState<Boolean>,
    private val referenceVm: Lazy<ReferenceVm>,
    private val refContent: MutableState<String>,
    private val refhoriScale: MutableState<String>
) : (ReferenceEvent) -> Unit {

    override fun invoke(it: ReferenceEvent) {
        when (it) {
            is ReferenceEvent.UpdateChannelSwitch -> {
                channelDisplay.value = it.switch
            }

            is ReferenceEvent.UpdateRefSwitch -> {
                refDisplay.value = it.switch
            }

            is ReferenceEvent.UpdateHasChannelSwitch -> {
                hasChannelSwitch.value = it.switch
            }

            is ReferenceEvent.UpdateBindData -> {
                // Dispatched in the order channel, reference, has-channel; each intent's name
                // matches one of the switch events handled above.
                referenceVm.value.onDispatch(ReferenceIntent.GetChannelSwitch)
                referenceVm.value.onDispatch(ReferenceIntent.GetRefSwitch)
                referenceVm.value.onDispatch(ReferenceIntent.GetHasChannelSwitch)
            }

            is ReferenceEvent.UpdateChannelVerScaleLabel -> {
                // Vertical scale label text goes to refContent, paired with refhoriScale below for
                // the horizontal label.
                refContent.value = it.data
            }

            is ReferenceEvent.UpdateChannelHorScaleLabel -> {
                refhoriScale.value = it.data
            }

            else -> {}
        }

    }
}
