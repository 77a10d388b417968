/*
 * Applies view-model events to Compose state. Init sets the selected channel from the event's
 * source index and replaces the selection list. UpdateSource changes only the selected channel,
 * and every other event is ignored.
 */
package home.top.menu.measure

import androidx.compose.runtime.MutableState

import com.brinodex.measure.MeasureItem

import home.draw.widget.ChannelType

class MeasureEventHandler(
    private val channelTypes: List<ChannelType>,
    private val selectedChannel: MutableState<ChannelType?>,
    private val selectList: MutableState<List<MeasureItem>>,
) : Function1<MeasureEvent, Unit> {

    override fun invoke(event: MeasureEvent) {
        when (event) {
            is MeasureEvent.Init -> {
                if (channelTypes.isNotEmpty()) {
                    // An index outside channelTypes leaves the current selection unchanged instead
                    // of throwing. Under Init, selectList is still replaced regardless.
                    if (event.source < channelTypes.size) {
                        selectedChannel.value = channelTypes[event.source]
                    }
                }
                selectList.value = event.measureItemList
            }

            is MeasureEvent.UpdateSource -> {
                if (channelTypes.isNotEmpty()) {
                    if (event.index < channelTypes.size) {
                        selectedChannel.value = channelTypes[event.index]
                    }
                }
            }

            else -> {}
        }
    }
}
