/*
 * Turns the provider's two phase-scale line offsets into window x positions. Those positions,
 * together with the provider's switch, press state, cylinder and angle, make up the painter
 * config, and the same positions go to the gesture handler. The handler is also given the
 * units-per-pixel ratios it uses to turn drags back into offsets. The init block and every
 * PhaseScale data change call resetActive; other data types are ignored.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size

import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IPhaseScaleDataProvider
import home.draw.waveformscope.gesture.PhaseScalePoints
import home.draw.waveformscope.painter.PhaseScalePainterConfig

class PhaseScaleLayer(
    phaseScaleDataProvider: IPhaseScaleDataProvider,
    eventTransferCenter: IEventHandler,
    windowSize: Size,
) : PhaseScaleLayerBase(phaseScaleDataProvider, eventTransferCenter, windowSize) {
    init {
        resetActive()
    }

    /**
     * Units per pixel, the inverse of the rate in offsetToPoint.
     */
    private fun getVerticalRatio(): Float {
        return baseRect.height / windowSize.height
    }

    private fun getHorizontalRatio(): Float {
        return baseRect.width / windowSize.width
    }

    override fun resetGeneralRatio() {
        phaseScaleLayerGestureHandler.setRatio(getVerticalRatio(), getHorizontalRatio())
    }

    override fun onDataChange(type: DataType) {
        if (type != DataType.PhaseScale) {
            return
        }

        resetActive()
    }

    override fun buildConfig(): PhaseScalePainterConfig {
        val cylinder = phaseScaleDataProvider.cylinder

        val angle = phaseScaleDataProvider.angle

        val firstLineOffset = offsetToPoint(phaseScaleDataProvider.firstLineLocal)

        val lastLineOffset = offsetToPoint(phaseScaleDataProvider.lastLineLocal)

        // Building the config also updates the gesture handler's hit positions.
        phaseScaleLayerGestureHandler.setPhaseScalePoints(PhaseScalePoints(firstLineOffset, lastLineOffset))

        val config = PhaseScalePainterConfig(
            display = phaseScaleDataProvider.switch,
            isPress = phaseScaleDataProvider.pressState,
            cylinder = cylinder,
            angle = angle,
            firstLineLocal = firstLineOffset,
            lastLineLocal = lastLineOffset
        )

        return config
    }

    override fun judgeSwitch(): Boolean {
        return phaseScaleDataProvider.switch
    }

    /**
     * 获取点对应在窗口坐标系中的位置
     * [windowSize] 窗水平和垂直的点数
     */
    private fun offsetToPoint(offset: Int): Int {
        // Offset 0 maps to the window centre and positive offsets move left. A 1000-pixel window
        // and a base width of 500 give a rate of 2, so offset 100 maps to (-100 + 250) * 2 = 300.
        val rate = windowSize.width / baseRect.width
        return ((-offset + baseRect.width / 2) * rate).toInt()
    }
}
