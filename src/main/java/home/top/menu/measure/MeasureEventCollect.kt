/*
 * Collects the view model's viewEvents through collect_new and hands each event to a
 * MeasureEventHandler, which writes into the given selectedChannel and selectList states. Because
 * this is a suspend function, it must be started from a coroutine.
 */
package home.top.menu.measure

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new
import com.brinodex.measure.MeasureItem

import home.draw.widget.ChannelType

/**
 * 监听并执行ViewModel的事件
 */
suspend fun collectViewEvents(
    vmDelegate: Lazy<MainMenuMeasureVM>,
    channelTypes: List<ChannelType>,
    selectedChannel: MutableState<ChannelType?>,
    selectList: MutableState<List<MeasureItem>>,
) {
    vmDelegate.value.viewEvents.collect_new(
        MeasureEventHandler(channelTypes, selectedChannel, selectList)
    )
}
