/*
 * Routes channel events into the centre view's Compose state. The per-channel scale-plate lists
 * and the time scale-plate list are replaced wholesale. Each channel's display flag is set through
 * one of four MutableState fields. UpdateChannels sets the flags in bulk and UpdateChannelDisplay
 * sets a single one. Other event types are ignored.
 */
package home.centre

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import home.right.channel.ChannelEvent

@Suppress("FunctionName")
class CentreViewChannelEventListener (
    private val scopePlateLists: List<SnapshotStateList<String>>,
    private val timeScopePlateList: SnapshotStateList<String>,
    private val channelDisplay1Delegate: MutableState<Boolean>,
    private val channelDisplay2Delegate: MutableState<Boolean>,
    private val channelDisplay3Delegate: MutableState<Boolean>,
    private val channelDisplay4Delegate: MutableState<Boolean>,
) :(ChannelEvent) -> kotlin.Unit
{

    override fun invoke(it: ChannelEvent) {
        when(it){
            is ChannelEvent.UpdateChannelScalePlate->{
                // it.ch indexes scopePlateLists directly, so it must be within the list's bounds
                // or this throws. Clearing first makes the new data replace the old labels rather
                // than append to them.
                scopePlateLists[it.ch].apply {
                    clear()
                    addAll(it.data)
                }
            }

            is ChannelEvent.UpdateChannels->{  // refreshes the display state of every channel
                it.channels.channels.forEach {
                    // Only channel numbers 0 to 3 map to a flag. Any other number is silently
                    // skipped, and a channel missing from the list keeps its previous flag.
                    when (it.ch) {
                        0->{
                            channelDisplay1Delegate.value = it.display
                        }
                        1->{
                            channelDisplay2Delegate.value = it.display
                        }
                        2->{
                            channelDisplay3Delegate.value = it.display
                        }
                        3->{
                            channelDisplay4Delegate.value = it.display
                        }
                    }
                }
            }

            is ChannelEvent.UpdateTimeScalePlate ->{
                // Same replace-not-append rule as the channel plates. An empty data list leaves
                // the time plate blank.
                timeScopePlateList.apply {
                    clear()
                    addAll(it.data)
                }
            }

            is ChannelEvent.UpdateChannelDisplay->{
                // Same 0 to 3 mapping as the bulk update above. Out-of-range numbers change
                // nothing.
                when (it.ch) {
                    0->{
                        channelDisplay1Delegate.value = it.display
                    }
                    1->{
                        channelDisplay2Delegate.value = it.display
                    }
                    2->{
                        channelDisplay3Delegate.value = it.display
                    }
                    3->{
                        channelDisplay4Delegate.value = it.display
                    }
                }
            }
            else -> {}
        }
    }
}
