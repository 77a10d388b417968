package home.draw.waveformscope.mode

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import home.draw.base.WindowMeasureMode
import home.draw.waveformscope.datacenter.IDataAndEventCenter
import home.draw.waveformscope.window.WaveformScopeWindowBase
import java.awt.Point

/**
 * One screen arrangement of waveform windows: lays them out, draws them in their rects, routes
 * data changes to them while active, and sends each gesture to the window it started in.
 */
abstract class WaveformScopeModeBase(protected val dataCenter: IDataAndEventCenter) {

    /**
     * Top to bottom, in layout order.
     */
    protected abstract val windows: List<WaveformScopeWindowBase>

    /**
     * The window that took the last down; it keeps the gesture until up.
     */
    private var touchWindow: WaveformScopeWindowBase? = null

    /**
     * Where the pointer was last seen, so that wheel gestures go to the window under it.
     */
    private var lastPoint: Point? = null

    /**
     * While active, every data change reaches the windows; on activation each window is sent
     * every type it is interested in once, so its layers start from the current data.
     */
    fun setActive(active: Boolean) {
        if (active) {
            dataCenter.setDataNotifiesCallback { type ->
                windows.forEach { it.notifyDataChange(type) }
            }
            windows.forEach { window ->
                window.getInterestedDataTypes().forEach { window.notifyDataChange(it) }
            }
        } else {
            dataCenter.setDataNotifiesCallback(null)
        }
    }

    /**
     * Match takes the whole size; Fixed takes its expected height in px; Weight windows share what
     * remains in proportion to their expected heights.
     */
    fun measureWindowRect(size: Size) {
        val fixedHeight = windows.filter { it.getMeasureMode() == WindowMeasureMode.Fixed }
            .sumOf { it.getExpectHeight().toDouble() }.toFloat()
        val weightSum = windows.filter { it.getMeasureMode() == WindowMeasureMode.Weight }
            .sumOf { it.getExpectHeight().toDouble() }.toFloat()
        val weightHeight = (size.height - fixedHeight).coerceAtLeast(0f)
        var top = 0f
        for (window in windows) {
            val height = when (window.getMeasureMode()) {
                WindowMeasureMode.Match -> size.height
                WindowMeasureMode.Fixed -> window.getExpectHeight()
                WindowMeasureMode.Weight ->
                    if (weightSum > 0f) weightHeight * window.getExpectHeight() / weightSum else 0f
            }
            if (window.getMeasureMode() == WindowMeasureMode.Match) {
                window.windowRect = Rect(0f, 0f, size.width, size.height)
            } else {
                window.windowRect = Rect(0f, top, size.width, top + height)
                top += height
            }
        }
    }

    fun draw(drawScope: DrawScope) {
        for (window in windows) {
            val rect = window.windowRect
            drawScope.translate(rect.left, rect.top) {
                clipRect(0f, 0f, rect.width, rect.height) {
                    window.onDraw(this)
                }
            }
        }
    }

    private fun windowAt(x: Int, y: Int): WaveformScopeWindowBase? =
        windows.firstOrNull { it.windowRect.contains(Offset(x.toFloat(), y.toFloat())) }

    fun onDown(x: Int, y: Int) {
        lastPoint = Point(x, y)
        touchWindow = windowAt(x, y)
        touchWindow?.onDown(listOf(Point(x, y)))
    }

    fun onMove(x: Int, y: Int) {
        lastPoint = Point(x, y)
        touchWindow?.onMove(listOf(Point(x, y)))
    }

    fun onUp(x: Int, y: Int) {
        lastPoint = Point(x, y)
        touchWindow?.onUp(listOf(Point(x, y)))
        touchWindow = null
    }

    /**
     * Wheel gestures have no position of their own; the window under the last pointer position
     * takes them, or the main window when none is known.
     */
    private fun wheelWindow(): WaveformScopeWindowBase? =
        lastPoint?.let { windowAt(it.x, it.y) } ?: mainWindow()

    protected abstract fun mainWindow(): WaveformScopeWindowBase

    fun onHorizontal(scale: Float) {
        wheelWindow()?.onHorizontal(scale)
    }

    fun onVertical(scale: Float) {
        wheelWindow()?.onVertical(scale)
    }
}
