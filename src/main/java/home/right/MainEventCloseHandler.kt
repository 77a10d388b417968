/*
 * On a close-dialog event from the main view model, marks the dialog flag of each channel as
 * closed, while other events change nothing.
 */
package home.right

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import home.custom.ChannelResource
import unnamed.MainEvent

internal class MainEventCloseHandler(
    private val channelList: List<ChannelResource>,
    private val chDialogStatusList: MutableState<SnapshotStateList<Boolean>>,
) : (MainEvent) -> Unit {
    override fun invoke(it: MainEvent) {
        when (it) {
            MainEvent.UpdateCloseDialog -> {
                // channelList only supplies the count, so chDialogStatusList must have an entry
                // for each of its positions or the write throws.
                channelList.forEachIndexed { index, _ ->
                    chDialogStatusList.value[index] = false
                }
            }
            else -> {}
        }
    }
}
