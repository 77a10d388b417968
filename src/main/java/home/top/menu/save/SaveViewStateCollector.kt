/*
 * Applies each SaveState emission to the Compose state holders. Init sets the channel, name and
 * format, UpdateChannel sets only the channel, UpdateType sets only the format, and any other
 * state changes none of them. After every emission, whatever its kind, it dispatches
 * SaveIntent.Init to the view model.
 */
package home.top.menu.save

import com.brinodex.plugin.vdsSave.SaveFormat
import home.draw.widget.ChannelType
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for SaveState emissions.
 */
class SaveViewStateCollector(
    private val channelTypes: List<ChannelType>,
    private val selectedChannelDelegate: MutableState<ChannelType?>,
    private val saveNameDelegate: MutableState<String>,
    private val typeDelegate: MutableState<SaveFormat?>,
    private val vmDelegate: Lazy<SaveVM>
) : FlowCollector<SaveState> {
    override suspend fun emit(value: SaveState) {
        when (value) {
            is SaveState.Init -> {
                // The saveChannel index picks from channelTypes only when it is below the list
                // size. For example, with 3 types, index 3 leaves the selection unchanged while
                // the name and format are still set.
                if (channelTypes.isNotEmpty() && value.saveChannel < channelTypes.size) {
                    setSelectedChannel(selectedChannelDelegate, channelTypes[value.saveChannel])
                }
                setSaveName(saveNameDelegate, value.saveName)
                setType(typeDelegate, value.saveType)
            }
            is SaveState.UpdateChannel -> {
                // This uses the same bounds check as Init, so index 2 of 3 selects the third
                // channel and an empty list selects nothing.
                if (channelTypes.isNotEmpty() && value.saveChannel < channelTypes.size) {
                    setSelectedChannel(selectedChannelDelegate, channelTypes[value.saveChannel])
                }
            }
            is SaveState.UpdateType -> {
                setType(typeDelegate, value.saveType)
            }
            else -> {}
        }
        // Dispatched after every emission, once the state is set
        getVm(vmDelegate).onDispatch(SaveIntent.Init)
    }
}
