/*
 * Draws a phase scale between two x positions taken from the config. Solid lines mark the first
 * and last positions, and dashed lines mark cylinder equal steps between them. Each line gets a
 * degree label 20 px to its right and 20 px from the top. Labels run from 0° at the first line to
 * config.angle at the last, with each step adding angle / cylinder. The config and window size are
 * set through setters before draw. Lines span the window height, while visibility checks use the
 * canvas width.
 */
package home.draw.waveformscope.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.sp

import home.draw.waveformscope.gesture.PhaseScaleLineType
import kotlin.math.roundToInt

class PhaseScalePainter(private var windowSize: Size) {

    private var config: PhaseScalePainterConfig = PhaseScalePainterConfig()
    private var phaseScaleLineType: PhaseScaleLineType? = null
    private val color = Color(0xFFA5620A)
    private val textStyle = TextStyle(color, fontSize = 14.sp)

    /**
     * 设置当前需要操作哪条刻度线
     * @param phaseScaleLineType PhaseScaleLineType?
     */
    fun setPhaseScaleLineType(phaseScaleLineType: PhaseScaleLineType?) {
        this.phaseScaleLineType = phaseScaleLineType
    }

    /**
     * 设置绘制相位刻度配置
     * @param config PhaseScalePainterConfig
     */
    fun setConfig(config: PhaseScalePainterConfig) {
        this.config = config
    }

    fun setWindowSize(windowSize: Size) {
        this.windowSize = windowSize
    }

    fun draw(canvas: DrawScope, textMeasurer: TextMeasurer) {

        // Lines are fully opaque while pressed and 60% opaque otherwise; the labels do not use
        // this alpha.
        val alpha = if (config.isPress) 1f else 0.6f
        // A line is drawn only when strictly between 0 and the canvas width, so a line at exactly
        // x = 0 is skipped; each label is checked the same way at its own x.
        if (canvas.size.width > config.firstLineLocal && config.firstLineLocal > 0) {
            canvas.drawLine(
                color,
                start = Offset(config.firstLineLocal.toFloat(), 1f),
                end = Offset(config.firstLineLocal.toFloat(), windowSize.height - 1),
                alpha = alpha
            )
        }

        val startText = 0
        val labelOffsetPx = 20f
        // Degrees between neighbouring lines, e.g. angle 360 with cylinder 4 gives 90.
        val stepAngle = config.angle / config.cylinder.toFloat()
        var labelAngle = stepAngle

        //画起点相位标签值
        if (canvas.size.width > config.firstLineLocal + labelOffsetPx && config.firstLineLocal + labelOffsetPx > 0) {
            // The start label is fixed at 0°, whatever the step angle is.
            canvas.drawText(
                text = "${startText}" + "°",
                textMeasurer = textMeasurer,
                topLeft = Offset(config.firstLineLocal + labelOffsetPx, labelOffsetPx),
                style = textStyle
            )
        }

        // Pixel spacing between lines, negative when the last line lies left of the first. For
        // example, first 100, last 500 and cylinder 4 give 100, so dashed lines fall at 200, 300
        // and 400, labelled 90°, 180° and 270°.
        val lineStepPx = (config.lastLineLocal - config.firstLineLocal) / config.cylinder.toFloat()

        //画刻度线
        var lineX = config.firstLineLocal + lineStepPx
        // The loop direction follows the sign of the step. When first equals last, the step is 0
        // and the else loop's condition is false at once, so no dashed lines are drawn.
        if (config.firstLineLocal < config.lastLineLocal) {
            while (lineX < config.lastLineLocal) {
                if (canvas.size.width > lineX && lineX > 0)
                    canvas.drawLine(
                        color, start = Offset(lineX, 1f), end = Offset(
                            lineX,
                            windowSize.height - 1
                        ), pathEffect = (PathEffect.dashPathEffect(floatArrayOf(8f, 8f))),
                        alpha = alpha
                    )

                if (canvas.size.width > lineX + labelOffsetPx && lineX + labelOffsetPx > 0) {
                    canvas.drawText(
                        text = "${labelAngle.roundToInt()}" + "°",
                        textMeasurer = textMeasurer,
                        topLeft = Offset(lineX + labelOffsetPx, labelOffsetPx),
                        style = textStyle
                    )
                }


                labelAngle += stepAngle
                lineX += lineStepPx
            }
        } else {
            // Mirrors the loop above for a scale that runs right to left, with lineX decreasing
            // toward the last position.
            while (lineX > config.lastLineLocal) {
                if (canvas.size.width > lineX && lineX > 0)
                    canvas.drawLine(
                        color,
                        start = Offset(lineX, 1f),
                        end = Offset(lineX, windowSize.height - 1),
                        pathEffect = (PathEffect.dashPathEffect(floatArrayOf(8f, 8f))),
                        alpha = alpha
                    )

                if (canvas.size.width > lineX + labelOffsetPx && lineX + labelOffsetPx > 0) {
                    canvas.drawText(
                        text = "${labelAngle.roundToInt()}" + "°",
                        textMeasurer = textMeasurer,
                        topLeft = Offset(lineX + labelOffsetPx, labelOffsetPx),
                        style = textStyle
                    )
                }

                labelAngle += stepAngle
                lineX += lineStepPx
            }
        }
        //画终点相位标签值
        if (canvas.size.width > config.lastLineLocal && config.lastLineLocal > 0) {
            // Solid closing line at the last position, with the same bounds check as the first
            // line.
            canvas.drawLine(
                color,
                start = Offset(config.lastLineLocal.toFloat(), 1f),
                end = Offset(config.lastLineLocal.toFloat(), windowSize.height - 1),
                alpha = alpha
            )
        }


        if (canvas.size.width > config.lastLineLocal + labelOffsetPx && config.lastLineLocal + labelOffsetPx > 0) {
            // The end label prints config.angle directly rather than the accumulated and rounded
            // step value.
            canvas.drawText(
                text = "${config.angle}" + "°",
                textMeasurer = textMeasurer,
                topLeft = Offset(config.lastLineLocal + labelOffsetPx, labelOffsetPx),
                style = textStyle
            )
        }


    }
}
