/*
 * Shows the bus decode layer only while the bus data provider has S1 or S2 display on, and
 * rebuilds its painter config each time bus data changes. The ratios divide the chart's base
 * rectangle by the window size, which converts window pixels into chart units. The S1 and S2
 * offsets are passed through limitMinMax with a vertical band in chart units. They are then
 * divided back into window pixels for the gesture handler, and the painter gets the chart-unit
 * values.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import com.brinodex.util.limitMinMax
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IBusDataProvider
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.gesture.DecodePoints
import home.draw.waveformscope.painter.bus.BusDataPainterConfig

class BusDataLayer(
    busDataProvider: IBusDataProvider,
    eventTransferCenter: IEventHandler,
    windowSize: Size
) : BusDataLayerBase(busDataProvider, eventTransferCenter, windowSize) {
    /**
     * Runs after the base init, so the gesture handler and painter already exist when buildConfig
     * is reached.
     */
    init {
        resetActive()
    }

    private val verticalRatio: Float
        get() = baseRect.height / windowSize.height

    private val horizontalRatio: Float
        get() = baseRect.width / windowSize.width

    /**
     * The band starts 50 window pixels down and ends 15 chart units short of the base height, and
     * `until` leaves the top end out. Example: a base height of 800 and a window height of 400
     * give a ratio of 2 and a band of 100 until 785.
     */
    private val decodeVerticalRange get() = (50 * verticalRatio).toInt() until (windowSize.height * verticalRatio - 15).toInt()

    override fun resetGeneralRatio() {
        decodeLayerGestureHandler.setRatio(verticalRatio, horizontalRatio)
    }

    override fun onDataChange(type: DataType) {
        if (type != DataType.BusData) return
        resetActive()
    }

    override fun buildConfig(): BusDataPainterConfig {
        busDataProvider.run {
            val s1OffsetY = decodeVerticalRange.limitMinMax(s1OffsetY)
            val s2OffsetY = decodeVerticalRange.limitMinMax(s2OffsetY)
            // Converts chart units to window pixels. With a ratio of 2, an offset of 300 becomes
            // 150.
            val s1:Int = (s1OffsetY / verticalRatio).toInt()
            val s2:Int = (s2OffsetY / verticalRatio).toInt()
            decodeLayerGestureHandler.setDecodePoints(DecodePoints(s1,s2))
            return BusDataPainterConfig(
                s1Display,
                s1OffsetY,
                s1Data,
                s1Type,
                s2Display,
                s2OffsetY,
                s2Data,
                s2Type
            )
        }
    }

    override fun judgeSwitch(): Boolean = busDataProvider.run { s1Display || s2Display }

    /**
     * Because each window dimension is multiplied by its own ratio, this equals the base
     * rectangle's width and height.
     */
    override val userSize: Size
        get() = Size(
            windowSize.width * horizontalRatio,
            windowSize.height * verticalRatio
        )
}
