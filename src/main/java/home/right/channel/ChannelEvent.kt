/*
 * Declares a closed set of channel update messages, each a data class whose equals and copy work
 * on field values.
 */
package home.right.channel

import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.IScopeChannelsGroup
import home.draw.widget.ChannelType

/**
 * All seven subclasses are nested here, so a when over ChannelEvent can cover every case without
 * an else branch.
 */
sealed class ChannelEvent {
    data class UpdateChannels(val channels: IScopeChannelsGroup<IScopeChannel>) : ChannelEvent()
    data class UpdateChannelScalePlate(val ch:Int,val data: List<String>) : ChannelEvent()
    data class UpdateTimeScalePlate(val data: List<String>) : ChannelEvent()
    data class UpdateChannelDisplay(val ch:Int,val display: Boolean) : ChannelEvent()
    /**
     * This ArrayList is mutable, so changing it after the event is built also changes its equals
     * and hashCode results.
     */
    data class UpdateProbeImage(val channels:ArrayList<Int>) : ChannelEvent()
    data class UpdateOpenChannelArray(val channels:List<ChannelType>) : ChannelEvent()
    data class UpdateChannelSelected(val selected:ChannelType) : ChannelEvent()
}
