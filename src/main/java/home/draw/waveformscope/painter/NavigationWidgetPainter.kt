/*
 * Draws a navigation strip: a one-pixel border inset from the window edge, and translucent
 * curtains over everything left and right of a selected box, so only the box stays uncovered.
 * Callers set the window size, box start and box length through the setters, then call draw; the
 * state is plain mutable fields.
 */
package home.draw.waveformscope.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class NavigationWidgetPainter(private var windowSize: Size) {

    private var indicatorBoxStart = 300//选中区域的左边坐标
    private var indicatorBoxLength = 4//选中区域的宽度

    private val borderPaint = Color(0xFF158080)  //导航图形背景边界线颜色
    private val curtainPaint = Color(0x66158080)//选中区域两侧布满透明颜色的背景

    /**
     * 设置窗口大小
     * @param windowSize Size 窗口大小
     */
    fun setWindowSize(windowSize: Size) {
        this.windowSize = windowSize
    }

    /**
     * 设置选中区域起始位置
     * @param start Int 起始位置
     */
    fun setStart(start: Int) {
        indicatorBoxStart = start
    }

    /**
     * 设置选中区域宽度
     * @param length Int 宽度
     */
    fun setLength(length: Int) {
        indicatorBoxLength = length
    }

    /**
     * 绘制方法
     */
    fun draw(drawScope: DrawScope) {
        // Shifts all drawing down one pixel; the opposite translate at the end undoes it, so the
        // shift does not carry over into later drawing in the same scope.
        drawScope.drawContext.transform.translate(left = 0f, top = 1f)
        //絵制上下边界线
        drawScope.drawRect(
            borderPaint,
            topLeft = Offset(1f, 1f),
            size = Size(windowSize.width - 2, windowSize.height - 2),
            style = Stroke(1f)
        )
        // A negative start skips the left curtain.
        if (0 <= indicatorBoxStart) {
            drawScope.drawRect(
                curtainPaint,
                topLeft = Offset(0f, 0f),
                size = Size(indicatorBoxStart.toFloat(), windowSize.height)
            )
        }

        // A box narrower than 2 px is widened to 2, so length 0 at start 300 still leaves x 300 to
        // 302 uncovered.
        val indicatorBoxWidth = Math.max(indicatorBoxLength, 2)
        // The right curtain is skipped when the box would end past the window width.
        if (indicatorBoxStart + indicatorBoxWidth <= windowSize.width) {
            drawScope.drawRect(
                curtainPaint,
                topLeft = Offset((indicatorBoxStart + indicatorBoxWidth).toFloat(), 0f),
                size = Size(windowSize.width - (indicatorBoxStart + indicatorBoxWidth), windowSize.height)
            )
        }

        drawScope.drawContext.transform.translate(left = 0f, top = -1f)


    }
}
