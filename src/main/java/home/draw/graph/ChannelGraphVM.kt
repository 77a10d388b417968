/*
 * Keeps one channel's display, scale, offset and selection state in mutable flows, which load
 * refreshes from an IScopeChannel.
 */
package home.draw.graph

import com.brinodex.instr.scope.IScopeChannel
import kotlinx.coroutines.flow.MutableStateFlow

class ChannelGraphVM(val ch: Int) {
    var scaleIndex = MutableStateFlow(0)
    var offset = MutableStateFlow(0)
    var selected = MutableStateFlow(false)
    var display = MutableStateFlow(false)
    /**
     * Leaves selected untouched and copies only display, scale index and offset.
     */
    fun load(channel: IScopeChannel) {
        this.display.value = channel.display
        this.scaleIndex.value = channel.scaleIndex
        this.offset.value = channel.offset
    }
}
