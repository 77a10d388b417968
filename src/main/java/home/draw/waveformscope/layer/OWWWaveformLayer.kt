/*
 * Draws the overview window's waveform and turns horizontal drags on it into zoom-window moves.
 * Graph elements come from the data provider's overview set. The gesture handler's drag
 * differences go to the event handler as horizontal zoom offset changes. The handler's ratio is
 * derived from CPURates at construction and again on every window size change.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import com.brinodex.waveformbase.WaveformGraphElement
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWaveformDataProvider
import home.draw.waveformscope.gesture.NavigationWaveformLayerGestureHandler
import home.draw.waveformscope.gesture.TouchEventHandler
import home.draw.widget.ChannelType
import org.jetbrains.skia.Point

/**
 * Waveform layer of the overview window in navigation mode: the whole record on the 125-pixel
 * chart. A horizontal drag moves the zoom window.
 */
class OWWWaveformLayer(
    windowSize: Size,
    dataProvider: IWaveformDataProvider,
    private val eventHandler: IEventHandler
) : WaveformLayer(dataProvider, windowSize) {

    /**
     * cpuUsedSize divided by the overview chart's width and height; for example, 1000 px over a
     * chart width of 500 gives x = 2.
     */
    override val CPURates: Point
        get() = Point(
            cpuUsedSize.width / dataProvider.chartDefine.screenWidthOnOverviewWindow,
            cpuUsedSize.height / getDataBaseWindowHeight()
        )

    /**
     * Each drag difference goes on to the event handler as a Double.
     */
    private val gestureHandler = NavigationWaveformLayerGestureHandler { diff ->
        eventHandler.horizontalZoomOffsetChangeHandleBeTransform(diff.toDouble())
    }

    init {
        resetRatio()
    }

    override fun getWaveformGraphElements(): List<Pair<ChannelType, WaveformGraphElement>> =
        dataProvider.getOverviewWaveformGraphElements()

    override fun getDataBaseWindowHeight(): Float = dataProvider.chartDefine.screenHeightOnOverviewWindow

    override fun isActive(): Boolean = true

    override fun getTouchEventHandler(): TouchEventHandler = gestureHandler

    /**
     * The handler reports drags in chart units.
     */
    private fun resetRatio() {
        val rates = CPURates
        // The ratios are the inverses of the rates, vertical first, so an x rate of 2 gives 0.5; a
        // zero or negative rate skips the call and leaves the handler's previous ratio.
        if (rates.x > 0f && rates.y > 0f) gestureHandler.setRatio(1 / rates.y, 1 / rates.x)
    }

    override fun onWindowSizeChange() {
        // Recomputes the drag ratio from the current CPURates.
        resetRatio()
    }
}
