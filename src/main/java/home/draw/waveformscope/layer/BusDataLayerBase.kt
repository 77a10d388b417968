/*
 * Shared base for bus decode layers. It owns the painter, the decode gesture handler and the
 * activeState flag. activeState decides whether draw paints anything and whether gestures are
 * enabled, and it reports each change to the registered callback. Subclasses supply judgeSwitch,
 * buildConfig, userSize and resetGeneralRatio. resetActive asks judgeSwitch for the state and,
 * when the layer is active, pushes buildConfig into the painter. Drawing scales the painter's
 * chart-coordinate output to the current window.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import home.draw.base.ChartDefine
import home.draw.base.LayerType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IBusDataProvider
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.gesture.DecodeGestureHandlerListener
import home.draw.waveformscope.gesture.DecodeLayerGestureHandler
import home.draw.waveformscope.gesture.TouchEventHandler
import home.draw.waveformscope.painter.bus.BusDataPainter
import home.draw.waveformscope.painter.bus.BusDataPainterConfig
import org.jetbrains.skia.Point

abstract class BusDataLayerBase protected constructor(
    protected val busDataProvider: IBusDataProvider,
    protected val eventTransferCenter: IEventHandler,
    windowSize: Size
) : WaveformScopeLayerBase(windowSize) {

    protected val chartDefine: ChartDefine get() = busDataProvider.chartDefine

    /**
     * Centred on the origin and built once, at construction, from chartDefine's half sizes. It
     * does not follow later changes to chartDefine.
     */
    protected val baseRect = Rect(
        -chartDefine.screenHalfWidth,
        -chartDefine.screenHalfHeight,
        chartDefine.screenHalfWidth,
        chartDefine.screenHalfHeight
    )
    private var activeChangeCallback:((WaveformScopeLayerBase, Boolean)->Unit)? = null
    override fun isActive(): Boolean = activeState

    protected open val busDataPainter = BusDataPainter(windowSize, busDataProvider.textMeasurer)
    protected val decodeLayerGestureHandler = DecodeLayerGestureHandler()
    /**
     * Starts false without going through the setter, which is why init sets the handler's enable
     * explicitly.
     */
    protected var activeState:Boolean = false
        /**
         * The setter does nothing when the value is unchanged. On a real change it runs the
         * callback first and then enables or disables the gesture handler.
         */
        set (value) {
            if (value != field) {
                field = value
                activeChangeCallback?.invoke(this, value)
                decodeLayerGestureHandler.enable = field
            }
        }

    init {
        decodeLayerGestureHandler.enable = activeState
        decodeLayerGestureHandler.setListener(object : DecodeGestureHandlerListener{
            override fun onDecodeSelect(number: Int) {
            }

            // Drag moves go to the event centre with the decode number and the move amount.
            // Selection is ignored.
            override fun onDecodeMove(number: Int, move: Int) {
                eventTransferCenter.decodeValueChangeHandler(number,move)
            }

        })
    }

    /**
     * The painter gets the new size before resetActive can build a config. The config is built
     * again once the gesture handler has the new ratios, so an active layer is configured twice
     * here.
     */
    override fun onWindowSizeChange() {
        busDataPainter.setWindowSize(userSize)
        resetActive()
        resetGeneralRatio()
        if (activeState){
            busDataPainter.setConfig(buildConfig())
        }
    }

    override fun setActiveCallback(callback: (WaveformScopeLayerBase, Boolean) -> Unit) {
        activeChangeCallback = callback
    }

    override fun getInterestedDataTypes(): List<DataType> = listOf(DataType.BusData)

    override fun layerType(): LayerType = LayerType.BusData

    override fun isSupportTouch(): Boolean = true

    override fun getTouchEventHandler(): TouchEventHandler? = decodeLayerGestureHandler

    override fun draw(canvas: DrawScope) {
        if (activeState){
            val cpuRate = buildCpuRates()
            // Shifts the drawing by one pixel, then scales it about the origin. A chart screen
            // width of 1000 in a 500-wide window gives an x scale of 0.5.
            canvas.withTransform({
                translate(1f, 1f)
                scale(cpuRate.x, cpuRate.y, Offset.Zero)
            }) {
                busDataPainter.draw(canvas,busDataProvider.textMeasurer)
            }
        }
    }

    // Scale factors from chart screen coordinates to the current window size
    private fun buildCpuRates(): Point {
        return Point(
            windowSize.width / chartDefine.screenWidth,
            windowSize.height / chartDefine.screenHeight
        )
    }

    /**
     * When judgeSwitch returns false, the painter keeps its last config, but draw skips it.
     */
    protected fun resetActive() {
        activeState = judgeSwitch()
        if (activeState){
            busDataPainter.setConfig(buildConfig())
        }
    }

    /**
     * Defaults to false, so a subclass that does not override this never becomes active.
     */
    protected open fun judgeSwitch(): Boolean = false

    abstract val userSize: Size

    protected open fun buildConfig(): BusDataPainterConfig = BusDataPainterConfig()

    protected abstract fun resetGeneralRatio()
}
