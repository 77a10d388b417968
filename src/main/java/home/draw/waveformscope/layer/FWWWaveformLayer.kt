/*
 * Full-window variant of the chart waveform layer. It draws the normal waveform elements, takes
 * the chart's screen height as the vertical extent for the touch rate, and answers trace lookups
 * from the main waveform points.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import com.brinodex.waveformbase.WaveformGraphElement
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWaveformDataProvider
import home.draw.widget.ChannelType

/**
 * Waveform layer of the full window (normal mode): all traces on the 501-pixel chart.
 */
class FWWWaveformLayer(
    windowSize: Size,
    dataProvider: IWaveformDataProvider,
    eventHandler: IEventHandler
) : ChartWaveformLayer(windowSize, dataProvider, eventHandler) {

    override fun getWaveformGraphElements(): List<Pair<ChannelType, WaveformGraphElement>> =
        dataProvider.getNormalWaveformGraphElements()

    override fun getDataBaseWindowHeight(): Float = dataProvider.chartDefine.screenHeight

    override fun getWaveformsPoint(chartX: Int): Map<ChannelType, IntRange> =
        dataProvider.getMainWaveformsPoint(chartX)
}
