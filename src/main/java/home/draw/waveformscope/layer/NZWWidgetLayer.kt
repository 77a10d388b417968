package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWidgetDataProvider

/**
 * Widget layer of the zoomed window: the same markers as the full window, with the horizontal
 * marker at the trigger's place in the zoomed window.
 */
class NZWWidgetLayer(
    windowSize: Size,
    dataProvider: IWidgetDataProvider,
    eventHandler: IEventHandler,
) : FWWWidgetLayer(windowSize, dataProvider, eventHandler) {

    override fun horizontalOffset(): Long = dataProvider.getZoomHorizontalOffset()
}
