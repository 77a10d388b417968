/*
 * Feeds the main view model's events to a MainEventCloseHandler built over the given channel list
 * and dialog flags. collect suspends while collect_new runs, and reading mainVM.value creates the
 * model on first use.
 */
package home.right

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brinodex.appstore.utils.collect_new
import home.custom.ChannelResource
import unnamed.MainVM

internal class MainEventCollector(
    private val mainVM: Lazy<MainVM>,
    private val channelList: List<ChannelResource>,
    private val chDialogStatusList: MutableState<SnapshotStateList<Boolean>>,
) {
    suspend fun collect() {
        mainVM.value.viewEvents.collect_new(
            MainEventCloseHandler(
                channelList,
                chDialogStatusList,
            ),
        )
    }
}
