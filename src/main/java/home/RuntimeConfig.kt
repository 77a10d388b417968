package home

import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.ScaleMode
import home.draw.base.ChartDefine
import home.draw.base.GraphMode
import home.draw.widget.ChannelType
import java.time.LocalDateTime

/**
 * State of the running program that several screens share: the selected channel, the graph mode,
 * which channels are open and the order they are drawn in. Assigning selectedChannel or graphMode
 * notifies the subscribers when the value changes.
 */
object RuntimeConfig : ModelBase<RuntimeConfig.RuntimeConfigType>() {

    enum class RuntimeConfigType {
        SelectedChannel, GraphMode
    }

    lateinit var scope: ScopeAsImpl
        private set

    val chartDefine: ChartDefine = ChartDefine()

    /** Time of the last accepted save to a reference slot. */
    var time: LocalDateTime = LocalDateTime.of(1970, 1, 1, 0, 0)

    var selectedChannel: ChannelType = ChannelType.CH1
        set(value) {
            if (field == value) return
            field = value
            moveToTop(value)
            notify(RuntimeConfigType.SelectedChannel)
        }

    var graphMode: GraphMode = GraphMode.Normal
        set(value) {
            if (field == value) return
            field = value
            notify(RuntimeConfigType.GraphMode)
        }

    private val openChannels = mutableSetOf<ChannelType>()
    private val orderList = ChannelType.entries.toMutableList()

    /** Open channels in channel order. */
    val openChannelArray: List<ChannelType>
        get() = synchronized(this) { ChannelType.entries.filter { it in openChannels } }

    /** Draw order: the last one is drawn on top. */
    val channelOrderList: List<ChannelType>
        get() = synchronized(this) { orderList.toList() }

    fun setScopeData(scope: ScopeAsImpl) {
        this.scope = scope
        scope.channels.channels.forEachIndexed { index, channel ->
            ChannelType.formChannel(index)?.takeIf { it.ordinal < ChannelType.Math.ordinal }
                ?.let { setChannelOpenState(it, channel.display) }
        }
        // The selected channel starts on top, as the selectedChannel setter puts it later.
        moveToTop(selectedChannel)
        graphMode = scope.acquisition.scaleMode.toGraphMode()
        scope.subscribeAcquisitionChanged {
            if (it.type == AcquisitionChangeType.ScaleModeSwitch) {
                graphMode = scope.acquisition.scaleMode.toGraphMode()
            }
        }
    }

    fun setChannelOpenState(type: ChannelType, open: Boolean) {
        synchronized(this) {
            if (open) {
                if (openChannels.add(type)) moveToTop(type)
            } else {
                openChannels.remove(type)
            }
        }
    }

    private fun moveToTop(type: ChannelType) = synchronized(this) {
        orderList.remove(type)
        orderList.add(type)
    }

    fun ScaleMode.toGraphMode(): GraphMode = when (this) {
        ScaleMode.Normal -> GraphMode.Normal
        ScaleMode.Navigation -> GraphMode.Navigation
    }

    fun allUnregisterSubscriber() = unregisterAllSubscribers()
}
