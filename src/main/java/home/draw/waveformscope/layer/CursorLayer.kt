/*
 * Draws the cursor overlay for one window. It shows the cursors only when cursors are switched on
 * and the chosen cursor window matches this window's type. Provider cursor offsets are converted
 * into window pixel positions, and these go to both the gesture handler and the painter config. On
 * each cursor data change, the layer updates the gesture handler's auto-cursor flag, re-evaluates
 * activeState, and reloads line colours and the channel type.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import com.brinodex.cursor.CursorModeChoose
import com.brinodex.cursor.CursorWindowChoose
import home.draw.base.WindowType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.ICursorDataProvider
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.gesture.CursorPoints
import home.draw.waveformscope.painter.CursorPainterConfig

class CursorLayer(
    windowSize: Size,
    private val windowType: WindowType,
    cursorDataProvider: ICursorDataProvider,
    eventTransferCenter: IEventHandler
) : CursorLayerBase(cursorDataProvider, eventTransferCenter, windowSize) {
    /**
     * Sets the active state and config first, then the gesture ratios, then the colours and
     * channel type, which do not depend on activeState.
     */
    init {
        resetActive()
        resetGeneralRatio()
        reloadColor()
        reloadChannelType()
    }

    private val verticalRatio: Float
        get() = baseRect.height / windowSize.height

    private val horizontalRatio: Float
        get() = baseRect.width / windowSize.width

    override fun buildConfig(): CursorPainterConfig {
        cursorDataProvider.run {
            // X cursors are converted along the horizontal axis (orientation 1) and Y cursors
            // along the vertical axis (orientation 0).
            val cursorX1Y = offsetToPoint(cursorX1, 1)
            val cursorX2Y = offsetToPoint(cursorX2, 1)
            val cursorY1Y = offsetToPoint(cursorY1, 0)
            val cursorY2Y = offsetToPoint(cursorY2, 0)
            cursorLayerGestureHandler.setCursorPoints(CursorPoints(cursorX1Y,cursorX2Y,cursorY1Y,cursorY2Y))
            return CursorPainterConfig(
                displayX1 = cursorX1Display,
                displayY1 = cursorY1Display,
                displayX2 = cursorX2Display,
                displayY2 = cursorY2Display,
                x1Point = cursorX1Y,
                x2Point = cursorX2Y,
                y1Point = cursorY1Y,
                y2Point = cursorY2Y,
                isAutoCursorMode = cursorModeChoose == CursorModeChoose.Auto,
                lineChoose = cursorLineChoose,
                isPress = cursorPressState
            )
        }
    }

    override fun resetGeneralRatio() {
        cursorLayerGestureHandler.setRatio(verticalRatio, horizontalRatio)
    }

    override fun onDataChange(type: DataType) {
        if (type != DataType.Cursor) return
        // The auto-cursor flag is updated before resetActive, so the gesture handler is in the
        // right mode by the time the config is rebuilt.
        cursorLayerGestureHandler.setAutoCursorOpen(cursorDataProvider.cursorModeChoose == CursorModeChoose.Auto)
        resetActive()
        reloadColor()
        reloadChannelType()
    }

    override fun judgeCursorSwitch(): Boolean {
        cursorDataProvider.run {
            if (cursorSwitch) {
                // OWW shows cursors only when Main is chosen and NZW only when Extension is
                // chosen. FWW always shows them, and every other window type never does.
                val windowCursor: Boolean = when (windowType) {
                    WindowType.OWW -> cursorWindowChoose == CursorWindowChoose.Main
                    WindowType.NZW -> cursorWindowChoose == CursorWindowChoose.Extension
                    WindowType.FWW -> true
                    else -> false
                }
                if (windowCursor)
                    return true
            }
            return false
        }
    }

    private fun reloadColor() {
        val colors = cursorDataProvider.cursorLineColors
        // The colour list must hold at least four entries, and the painter receives them in the
        // order 0, 2, 1, 3.
        cursorPainter.setCursorLineColor(colors[0], colors[2], colors[1], colors[3])
    }

    private fun reloadChannelType() {
        cursorDataProvider.run {
            cursorPainter.setCursorChannel(channelType)
        }
    }

    /**
     * Computes rate × (half base size − offset + compensate), so positive offsets give smaller
     * pixel values. Example on the y axis: a base height of 800 and a window height of 400 give a
     * rate of 0.5, so an offset of 100 gives 0.5 × (400 − 100) = 150.
     */
    protected fun offsetToPoint(offset: Int, orientation: Int, compensate: Int = 0): Int {
        if (orientation == 0) { //y轴
            val rate = windowSize.height / baseRect.height
            var r = (rate * (-offset + baseRect.height / 2 + compensate)).toInt()
            // Y results are clamped to 0 through height − 1, so an offset of −500 in the example
            // above gives 399 instead of 450.
            if (r >= windowSize.height) r = (windowSize.height - 1).toInt() else if (r < 0) r = 0
            return r
        } else {  //x轴

            val rate: Float = windowSize.width / baseRect.width
            // X results are not clamped, so they can be negative or reach past the window width.
            return (rate * (-offset + baseRect.width / 2 + compensate)).toInt()
        }

    }
}
