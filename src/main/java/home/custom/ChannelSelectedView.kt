/*
 * Shows the open channels as buttons and keeps two local copies of shared state. Each copy starts
 * from RuntimeConfig and is then kept current by ChannelVm events. A tap writes the chosen channel
 * back to RuntimeConfig and to the local copy. The row is rebuilt from the local channel list on
 * every change.
 */
package home.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.appstore.utils.collect_new

import home.RuntimeConfig
import home.right.channel.ChannelEvent
import home.right.channel.ChannelVm

import org.koin.java.KoinJavaComponent

import utils.ColorUtility

/**
 * Popup above the bottom bar's channel button: one button per open channel, the selected one
 * highlighted. A tap makes that channel the one the controls act on. Follows channels being opened
 * or closed and the selection changing elsewhere.
 */
@Composable
fun ChannelSelectedView() {
    // The Koin lookup runs on the first read of channelVm, which happens inside the effect below.
    val channelVm by KoinJavaComponent.inject<ChannelVm>(ChannelVm::class.java)
    // RuntimeConfig is read only at first composition. Later changes reach this view only through
    // UpdateOpenChannelArray events.
    var openChannels by remember { mutableStateOf(RuntimeConfig.openChannelArray) }
    var selected by remember { mutableStateOf(RuntimeConfig.selectedChannel) }

    // Keyed on Unit, so the collector starts once when the view enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        channelVm.viewEvents.collect_new {
            // Any other ChannelEvent is ignored here.
            when (it) {
                is ChannelEvent.UpdateOpenChannelArray -> openChannels = it.channels
                is ChannelEvent.UpdateChannelSelected -> selected = it.selected
                else -> {}
            }
        }
    }

    // BottomStart together with the 300dp start padding fixes the popup at that distance from the
    // left edge, resting on the bottom.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
        Row(
            modifier = Modifier
                .padding(start = 300.dp, bottom = 5.dp)
                .background(ColorUtility.topBgColor)
                .border(1.dp, ColorUtility.borderColor)
                .padding(5.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Buttons follow the array order. An empty array still leaves the padded, bordered row
            // with no buttons.
            openChannels.forEach { channel ->
                DefaultBotton(
                    modifier = Modifier.size(75.dp, 45.dp),
                    content = channel.name,
                    contentSize = 14.sp,
                    selected = channel == selected,
                    color = channel.color,
                ) {
                    // Writing the shared setting first means other readers of RuntimeConfig see
                    // the new channel. The local write moves the highlight at once without waiting
                    // for an event.
                    RuntimeConfig.selectedChannel = channel
                    selected = channel
                }
            }
        }
    }
}
