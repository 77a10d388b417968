/*
 * Draws and drives the cursor lines of one window. Subclasses decide when the layer is active,
 * build the painter config and recompute the ratio. On a window-size change, the painter is
 * resized, the ratio is recomputed, and then activation is judged again. The gesture handler is
 * enabled only while the layer is active. Its line choose, press and value events go unchanged to
 * the event handler.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brinodex.cursor.CursorLineType
import home.draw.base.ChartDefine
import home.draw.base.LayerType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.ICursorDataProvider
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.gesture.CursorLayerGestureHandler
import home.draw.waveformscope.gesture.OnCursorLayerGestureListener
import home.draw.waveformscope.gesture.TouchEventHandler
import home.draw.waveformscope.painter.CursorPainter
import home.draw.waveformscope.painter.CursorPainterConfig

/**
 * Cursor lines of one window: drawn and draggable only while the cursor is on for this window.
 * Catching, pressing and dragging a line go to the event handler.
 */
abstract class CursorLayerBase(
    protected val cursorDataProvider: ICursorDataProvider,
    protected val eventTransferCenter: IEventHandler,
    windowSize: Size,
) : WaveformScopeLayerBase(windowSize) {

    /**
     * Read from the provider on every access.
     */
    protected val chartDefine: ChartDefine
        get() = cursorDataProvider.chartDefine

    /**
     * Centred on the origin, in chart units.
     */
    protected val baseRect = Rect(
        -chartDefine.screenHalfWidth, -chartDefine.screenHalfHeight,
        chartDefine.screenHalfWidth, chartDefine.screenHalfHeight
    )

    protected val cursorPainter = CursorPainter(windowSize)

    protected val cursorLayerGestureHandler = CursorLayerGestureHandler(cursorDataProvider)

    /**
     * Receives this layer and its new active state.
     */
    private var activeChangeCallback: ((WaveformScopeLayerBase, Boolean) -> Unit)? = null

    /**
     * Only a real change is reported and switches the gestures.
     */
    protected var activeState = false
        set(value) {
            if (value != field) {
                field = value
                activeChangeCallback?.invoke(this, field)
                // Gestures are switched after listeners have been told of the change.
                cursorLayerGestureHandler.enable = field
            }
        }

    init {
        // Starts disabled, since the layer is inactive until resetActive runs.
        cursorLayerGestureHandler.enable = activeState
        cursorLayerGestureHandler.setListener(object : OnCursorLayerGestureListener {
            override fun onLineChooseChanged(lineChoose: CursorLineType) {
                eventTransferCenter.cursorLineChooseChangeHandler(lineChoose)
            }

            override fun onLinePressChange(isPress: Boolean) {
                eventTransferCenter.cursorPressChangeHandler(isPress)
            }

            override fun onLineValueChange(diff: Int, lineType: CursorLineType) {
                eventTransferCenter.cursorLineValueChangeHandler(diff, lineType)
            }
        })
    }

    protected abstract fun buildConfig(): CursorPainterConfig

    //重新计算固定比例
    protected abstract fun resetGeneralRatio()

    //判断是否应该激活，不同window有不同的处理
    protected abstract fun judgeCursorSwitch(): Boolean

    /**
     * The config is rebuilt only when active. While inactive, the painter keeps its old config,
     * but draw skips it.
     */
    protected fun resetActive() {
        activeState = judgeCursorSwitch()
        if (activeState) {
            cursorPainter.setConfig(buildConfig())
        }
    }

    /**
     * The ratio is recomputed before resetActive, which is where the painter config is built.
     */
    override fun onWindowSizeChange() {
        cursorPainter.setWindowSize(windowSize)
        resetGeneralRatio()
        resetActive()
    }

    override fun draw(drawScope: DrawScope) {
        if (activeState) {
            cursorPainter.draw(drawScope)
        }
    }

    override fun setActiveCallback(callback: (WaveformScopeLayerBase, Boolean) -> Unit) {
        activeChangeCallback = callback
    }

    override fun isActive(): Boolean = activeState

    /**
     * Cursor is the only data type this layer declares interest in.
     */
    override fun getInterestedDataTypes(): List<DataType> = listOf(DataType.Cursor)

    override fun layerType(): LayerType = LayerType.Cursor

    override fun isSupportTouch(): Boolean = true

    override fun getTouchEventHandler(): TouchEventHandler? = cursorLayerGestureHandler
}
