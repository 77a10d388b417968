/*
 * Base for a layer that draws phase-scale lines and handles their gestures only while active.
 * Whether it is active comes from judgeSwitch and is checked again on every window-size change.
 * While active, the painter gets a config from buildConfig, draw passes to the painter, and the
 * gesture handler is enabled. Presses and line-value changes from the gesture handler go to the
 * event handler. Subclasses supply the switch rule, the config and the ratio recomputation.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

import home.draw.base.ChartDefine
import home.draw.base.LayerType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IPhaseScaleDataProvider
import home.draw.waveformscope.gesture.OnPhaseScaleLayerGestureListener
import home.draw.waveformscope.gesture.PhaseScaleLayerGestureHandler
import home.draw.waveformscope.gesture.PhaseScaleLineType
import home.draw.waveformscope.gesture.TouchEventHandler
import home.draw.waveformscope.painter.PhaseScalePainter
import home.draw.waveformscope.painter.PhaseScalePainterConfig

abstract class PhaseScaleLayerBase(
    protected val phaseScaleDataProvider: IPhaseScaleDataProvider,
    protected val eventTransferCenter: IEventHandler,
    windowSize: Size,
) : WaveformScopeLayerBase(windowSize) {
    /**
     * Read through the provider on every access, so it always reflects the chart definition the
     * provider currently returns.
     */
    protected val chartDefine: ChartDefine
        get() = phaseScaleDataProvider.chartDefine

    /**
     * Built once at construction and centred on the origin. For example, half sizes of 400 and 300
     * give left -400, top -300, right 400, bottom 300. Later changes to chartDefine do not update
     * it.
     */
    protected val baseRect = Rect(
        -chartDefine.screenHalfWidth, -chartDefine.screenHalfHeight,
        chartDefine.screenHalfWidth, chartDefine.screenHalfHeight
    )

    protected open val phaseScalePainter = PhaseScalePainter(windowSize)

    private var activeChangeCallback: ((WaveformScopeLayerBase, Boolean) -> Unit)? = null

    protected val phaseScaleLayerGestureHandler = PhaseScaleLayerGestureHandler()


    /**
     * 是否激活
     */
    protected var activeState = false
        set(value) {
            // Because of this guard, the callback and the handler update run only on a real
            // change, so repeated resetActive calls with the same result notify nobody.
            if (value != field) {
                field = value
                activeChangeCallback?.invoke(this, field)
                phaseScaleLayerGestureHandler.enable = field
            }
        }

    init {
        // activeState starts false, and its setter does not run for the initial value, so the
        // handler is disabled here explicitly.
        phaseScaleLayerGestureHandler.enable = activeState
        phaseScaleLayerGestureHandler.setListener(object : OnPhaseScaleLayerGestureListener {
            // Line selection changes are ignored; only presses and value changes reach the event
            // handler.
            override fun onLineChooseChanged(phaseScaleLineType: PhaseScaleLineType?) {

            }

            override fun onLinePressChange(isPress: Boolean) {
                eventTransferCenter.phaseScalePressChangeHandler(isPress)
            }

            override fun onLineValueChange(diff: Int, lineType: PhaseScaleLineType) {
                eventTransferCenter.phaseScaleLineValueChangeHandler(diff,lineType)
            }
        })
    }

    override fun onWindowSizeChange() {
        phaseScalePainter.setWindowSize(windowSize)
        // resetActive already builds a config when active, but it does so before resetGeneralRatio
        // runs; the build below runs after the ratio is recomputed.
        resetActive()
        resetGeneralRatio()
        if (activeState) {
            phaseScalePainter.setConfig(buildConfig())
        }
    }


    //判断是否应该激活，不同window有不同的处理
    protected open fun judgeSwitch(): Boolean {
        // With this default the layer is never active, so nothing is drawn and gestures stay
        // disabled.
        return false
    }

    override fun getInterestedDataTypes(): List<DataType> {
        return listOf(DataType.PhaseScale)
    }

    override fun setActiveCallback(callback: (WaveformScopeLayerBase, Boolean) -> Unit) {
        this.activeChangeCallback = callback
    }

    override fun layerType(): LayerType {
        return LayerType.PhaseScale
    }

    override fun draw(drawScope: DrawScope) {
        if (activeState) {
            phaseScalePainter.draw(drawScope, phaseScaleDataProvider.textMeasurer)
        }
    }

    protected fun resetActive() {
        activeState = judgeSwitch()
        if (activeState) {
            phaseScalePainter.setConfig(buildConfig())
        }
    }

    protected open fun buildConfig(): PhaseScalePainterConfig {
        return PhaseScalePainterConfig()
    }

    override fun isActive(): Boolean {
        return activeState
    }

    override fun isSupportTouch(): Boolean {
        return true
    }

    override fun getTouchEventHandler(): TouchEventHandler? {
        return phaseScaleLayerGestureHandler
    }

    //重新计算固定比例
    protected abstract fun resetGeneralRatio()
}
