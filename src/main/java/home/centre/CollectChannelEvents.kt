/*
 * Connects the channel view model's viewEvents to a CentreViewChannelEventListener via
 * collect_new. The scale-plate lists and four channel display flags passed in are the state that
 * listener writes. scopePlateLists needs an entry for every channel index the events carry.
 */
package home.centre

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brinodex.appstore.utils.collect_new
import home.right.channel.ChannelVm

suspend fun collect_ChannelEvents(
    channelVm: Lazy<ChannelVm>,
    scopePlateLists: List<SnapshotStateList<String>>,
    timeScopePlateList: SnapshotStateList<String>,
    channelDisplay1Delegate: MutableState<Boolean>,
    channelDisplay2Delegate: MutableState<Boolean>,
    channelDisplay3Delegate: MutableState<Boolean>,
    channelDisplay4Delegate: MutableState<Boolean>,
) {
    // Accessing channelVm.value initialises the lazy view model on first use.
    channelVm.value.viewEvents.collect_new(
    	CentreViewChannelEventListener(
            scopePlateLists = scopePlateLists,
            timeScopePlateList = timeScopePlateList,

            channelDisplay1Delegate = channelDisplay1Delegate,
            channelDisplay2Delegate = channelDisplay2Delegate,
            channelDisplay3Delegate = channelDisplay3Delegate,
            channelDisplay4Delegate = channelDisplay4Delegate,
        )
    )
}
