/*
 * Zoom-window variant of the chart waveform layer. It draws the navigation waveform elements,
 * takes the extension window's screen height as the vertical extent for the touch rate, and
 * answers trace lookups from the zoom waveform points.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import com.brinodex.waveformbase.WaveformGraphElement
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWaveformDataProvider
import home.draw.widget.ChannelType

/**
 * Waveform layer of the zoomed window in navigation mode: the zoom traces on the 250-pixel chart.
 */
class NZWWaveformLayer(
    windowSize: Size,
    dataProvider: IWaveformDataProvider,
    eventHandler: IEventHandler
) : ChartWaveformLayer(windowSize, dataProvider, eventHandler) {

    override fun getWaveformGraphElements(): List<Pair<ChannelType, WaveformGraphElement>> =
        dataProvider.getNavigationWaveformGraphElements()

    override fun getDataBaseWindowHeight(): Float = dataProvider.chartDefine.screenHeightOnExtensionWindow

    override fun getWaveformsPoint(chartX: Int): Map<ChannelType, IntRange> =
        dataProvider.getZoomWaveformsPoint(chartX)
}
