/*
 * Sealed set of channel UI states: a refreshed channel group, per-channel selection flags, or an
 * empty state.
 */
package home.right.channel

import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.IScopeChannelsGroup

sealed class ChannelState{
    data class UpdateChannels(val channels: IScopeChannelsGroup<IScopeChannel>): ChannelState()
    data class UpdateChannelSelected(val selecteds:List<Boolean>): ChannelState()
    object empty: ChannelState()
}
