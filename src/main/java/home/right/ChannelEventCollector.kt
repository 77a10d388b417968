/*
 * Bridges the channel view model's event stream to six Compose state lists. collect gets the
 * lazily created ChannelVm and passes a ChannelEventHandler to collect_new on its viewEvents. That
 * handler writes into the same list holders this class receives.
 */
package home.right

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brinodex.appstore.utils.collect_new
import home.right.channel.ChannelVm

internal class ChannelEventCollector(
    private val channelVm: Lazy<ChannelVm>,
    private val chDisplayList: MutableState<SnapshotStateList<Boolean>>,
    private val chProbeList: MutableState<SnapshotStateList<String>>,
    private val chScaleLabelList: MutableState<SnapshotStateList<String>>,
    private val chCouplingList: MutableState<SnapshotStateList<String>>,
    private val chBandwidthList: MutableState<SnapshotStateList<Int>>,
    private val chReverseList: MutableState<SnapshotStateList<Boolean>>,
) {
    /**
     * Suspends for as long as collect_new runs. Reading channelVm.value here creates the view
     * model if nothing has done so yet.
     */
    suspend fun collect() {
        channelVm.value.viewEvents.collect_new(
            ChannelEventHandler(
                chDisplayList,
                chProbeList,
                chScaleLabelList,
                chCouplingList,
                chBandwidthList,
                chReverseList,
            ),
        )
    }
}
