package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import home.draw.base.GestureDirection
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWaveformDataProvider
import home.draw.waveformscope.gesture.OnWaveformSelectedListener
import home.draw.waveformscope.gesture.TouchEventHandler
import home.draw.waveformscope.gesture.WaveformLayerGestureHandler
import home.draw.waveformscope.gesture.WaveformProvider
import home.draw.widget.ChannelType
import org.jetbrains.skia.Point

/**
 * Shared part of the FWW and NZW waveform layers. Elements are in chart units: x from 0 to the
 * chart width, y from -half to +half of the chart height with up negative; they are scaled to the
 * window and shifted down by half the chart height. A click selects the nearest trace, a drag
 * moves the selected trace (vertical) or the timebase offset (horizontal), and the wheel changes
 * the scale.
 */
abstract class ChartWaveformLayer(
    windowSize: Size,
    dataProvider: IWaveformDataProvider,
    protected val eventHandler: IEventHandler
) : WaveformLayer(dataProvider, windowSize) {

    override val CPURates: Point
        get() = Point(
            cpuUsedSize.width / dataProvider.chartDefine.screenWidth,
            cpuUsedSize.height / getDataBaseWindowHeight()
        )

    /**
     * Trace ranges at chart x, in chart units (up positive).
     */
    protected abstract fun getWaveformsPoint(chartX: Int): Map<ChannelType, IntRange>

    private val gestureHandler = WaveformLayerGestureHandler(object : WaveformProvider {
        override fun getChannelsYByX(x: Int): Map<ChannelType, IntRange> {
            val rates = CPURates
            if (rates.x <= 0f || rates.y <= 0f) return emptyMap()
            val chartX = (x / rates.x).toInt()
            // Chart value v sits at window y (half - v) * rate, so the range flips.
            return getWaveformsPoint(chartX).mapValues { (_, range) ->
                ((halfHeightOfDataBaseWindow - range.last) * rates.y).toInt()..((halfHeightOfDataBaseWindow - range.first) * rates.y).toInt()
            }
        }
    }).apply {
        setOnWaveformSelectedListener(object : OnWaveformSelectedListener {
            override fun onWaveformSelect(ch: ChannelType) {
                eventHandler.channelSelectedChangeHandler(ch)
            }
        })
        setOnGeneralGestureListener {
            onMoveGesture { direction, x, y ->
                val rates = CPURates
                when (direction) {
                    // Window y grows downward, offsets grow upward.
                    GestureDirection.Vertical ->
                        if (rates.y > 0f) eventHandler.channelOffsetChangeHandle(-(y / rates.y).toInt())
                    // A positive horizontal offset moves the trigger point left of centre.
                    GestureDirection.Horizontal ->
                        if (rates.x > 0f) eventHandler.horizontalOffsetChangeHandle(-(x / rates.x).toInt())
                    else -> {}
                }
            }
            onZoomGesture { direction, scale ->
                when (direction) {
                    GestureDirection.Vertical -> eventHandler.channelScaleChangeHandle(scale)
                    GestureDirection.Horizontal -> eventHandler.horizontalScaleChangeHandle(scale)
                    else -> {}
                }
            }
        }
    }

    override fun getTouchEventHandler(): TouchEventHandler = gestureHandler

    override fun isActive(): Boolean = true

    override fun onWindowSizeChange() {}
}
