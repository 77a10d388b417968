/*
 * Draws an oscilloscope-style cursor overlay on a Compose DrawScope: up to two vertical X lines,
 * two horizontal Y lines, and the placement of value labels for them. Callers push state through
 * the setters (config, cursor info, colours, channel, window size), and each draw call reads that
 * state without changing it. draw runs the label step first, then the Y lines, then the X lines.
 * Each line is drawn by a shared cell helper that splits the line around an icon from
 * CursorIconProvider. Whether a line is solid, dashed or faded depends on config.lineChoose and
 * config.isPress.
 */
package home.draw.waveformscope.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.brinodex.cursor.CursorLineChoose
import com.brinodex.cursor.CursorLineType
import com.brinodex.util.OPoint

import home.bottom.cursor.NormalCursorInfo
import home.draw.widget.ChannelType

import kotlin.math.min

import utils.ColorUtility

/**
 * 光标绘制器
 */
class CursorPainter(
    private var windowSize: Size
) {
    /**
     * Holds the visibility flags, cursor pixel positions, selected line and press state that every
     * drawing method reads; it is replaced as a whole by setConfig.
     */
    private var config: CursorPainterConfig = CursorPainterConfig()
    private val bitmapProvider = CursorIconProvider()
    /**
     * While this stays null, draw skips the label step and draws only the lines.
     */
    private var cursorInfo: NormalCursorInfo? = null
    /**
     * All four line colours start with the same value until setCursorLineColor is called.
     */
    private var x1LineColor = ColorUtility.cursor_bg_0d7
    private var x2LineColor = ColorUtility.cursor_bg_0d7
    private var y1LineColor = ColorUtility.cursor_bg_0d7
    private var y2LineColor = ColorUtility.cursor_bg_0d7
    private var infoTextColor = ColorUtility.cursor_bg_0d7
    /**
     * Passed to the icon provider together with the line type, so the cursor icons can differ by
     * channel.
     */
    private var channelType: ChannelType = ChannelType.CH1
    /**
     * 设置光标通道
     */
    fun setCursorChannel(channelType: ChannelType) {
        this.channelType = channelType
    }

    /**
     * 设置光标颜色
     */
    fun setCursorLineColor(
        x1LineColor: Color,
        y1LineColor: Color,
        x2LineColor: Color,
        y2LineColor: Color
    ) {
        // The parameters arrive in the order x1, y1, x2, y2, so callers must not pass them in x1,
        // x2, y1, y2 order.
        this.x1LineColor = x1LineColor
        this.x2LineColor = x2LineColor
        this.y1LineColor = y1LineColor
        this.y2LineColor = y2LineColor
    }

    fun setConfig(config: CursorPainterConfig) {
        this.config = config
    }

    fun setCursorInfo(cursorInfo: NormalCursorInfo?) {
        this.cursorInfo = cursorInfo
    }

    fun setWindowSize(size: Size) {
        windowSize = size
    }

    /**
     * Labels go first, so the lines and icons are drawn over them.
     */
    fun draw(canvas: DrawScope) {
        cursorInfo?.run {
            drawInfo(canvas, this)
        }
        // drawY and drawX are only reached when the Y1 or X1 flag is on, so Y2 or X2 is never
        // drawn while Y1 or X1 is hidden, even if its own flag is set.
        if (config.displayY1) {
            drawY(canvas)
        }
        if (config.displayX1) {
            drawX(canvas)
        }
    }

    /**
     * 绘制X线
     */
    private fun drawX(canvas: DrawScope) {
        val lineChoose = config.lineChoose
        // The line drawn last ends up on top. When X2 is chosen it is drawn after X1; in every
        // other case X1 is drawn last and covers X2 where their icons overlap.
        if (lineChoose == CursorLineChoose.X2) {
            drawX1(canvas, lineChoose)
            drawX2(canvas, lineChoose)
        } else {
            drawX2(canvas, lineChoose)
            drawX1(canvas, lineChoose)
        }
    }

    /**
     * 绘制X1线
     */
    private fun drawX1(canvas: DrawScope, lineChoose: CursorLineChoose) {
        if (!config.displayX1) {
            return
        }
        val x1F = config.x1Point.toFloat()
        val isLight: Boolean  //点亮
        val selected: Boolean //选中
        val x1Bitmap = when (lineChoose) {
            // X1 counts as active when it is chosen alone or locked with X2. An active line is
            // drawn solid, and it is also fully opaque while config.isPress is true. An inactive
            // line is dashed and drawn at CURSOR_ALPHA.
            CursorLineChoose.X1, CursorLineChoose.X1AndX2Lock -> {
                isLight = true
                selected = config.isPress
                bitmapProvider.getCursorIcon(CursorLineType.X1, channelType, true)
            }
            else -> {
                isLight = false
                selected = false
                bitmapProvider.getCursorIcon(CursorLineType.X1, channelType, false)
            }
        }
        val alpha = if (selected) 1F else CURSOR_ALPHA
        // The X1 icon is centred 50 pixels below the top edge, so it sits near the top of the
        // window.
        drawXCell(canvas, x1F, 50, x1Bitmap, x1LineColor, alpha, isLight)
    }

    /**
     * 绘制X2线
     */
    private fun drawX2(canvas: DrawScope, lineChoose: CursorLineChoose) {
        if (!config.displayX2) {
            return
        }
        val x2F = config.x2Point.toFloat()
        val isLight: Boolean  //点亮
        val selected: Boolean //选中
        val x2Bitmap = when (lineChoose) {
            CursorLineChoose.X2, CursorLineChoose.X1AndX2Lock -> {
                isLight = true
                selected = config.isPress
                bitmapProvider.getCursorIcon(CursorLineType.X2, channelType, true)
            }
            else -> {
                isLight = false
                selected = false
                bitmapProvider.getCursorIcon(CursorLineType.X2, channelType, false)
            }
        }
        val alpha = if (selected) 1F else CURSOR_ALPHA
        // The X2 icon is centred 50 pixels above the bottom edge; for example, a height of 480
        // puts it at y 430. The Float is truncated to Int.
        drawXCell(canvas, x2F, (windowSize.height - 50).toInt(), x2Bitmap, x2LineColor, alpha, isLight)
    }
    /**
     * 绘制X线的一个单元，X1和X2都使用此方法绘制
     * @param x 线的X轴位置，像素点
     * @param iconY 图标的Y轴位置，像素点
     * @param bitmap 图标
     * @param alpha 透明度
     * @param color 颜色
     * @param isLight 是否高亮
     */
    private fun drawXCell(
        canvas: DrawScope,
        x: Float,
        iconY: Int,
        bitmap: ImageBitmap,
        color: Color,
        alpha: Float = 1F,
        isLight: Boolean
    ) {
        // Integer division centres the icon on iconY; for example, iconY 50 with a 40-pixel icon
        // gives top 30 and bottom 70. The line is then split so that it stops at the icon's edges.
        val top = iconY - bitmap.height / 2
        val bottom = top + bitmap.height
        //绘制上面一段线
        canvas.drawLine(
            color = color,
            start = Offset(x, 1f),
            end = Offset(x, top.toFloat() + 1),
            pathEffect = if (isLight) null else PathEffect.dashPathEffect(
                floatArrayOf(
                    8f, 8f
                ), 0f
            ),
            alpha = alpha
        )
        //绘制下面一段线
        canvas.drawLine(
            color = color,
            start = Offset(x, bottom.toFloat() - 1),
            end = Offset(x, windowSize.height - 1),
            pathEffect = if (isLight) null else PathEffect.dashPathEffect(
                floatArrayOf(
                    8f, 8f
                ), 0f
            ),
            alpha = alpha
        )
        //绘制中间的图标
        canvas.drawImage(
            bitmap, topLeft = Offset((x.toInt() - bitmap.width / 2).toFloat(), top.toFloat()),
            alpha = alpha
        )
    }

    /**
     * 绘制Y线
     */
    private fun drawY(canvas: DrawScope) {
        // In auto cursor mode the Y lines are always dashed, plain and without icons. Otherwise
        // they follow the same selected and pressed styling as the X lines.
        if (config.isAutoCursorMode) {
            drawYByTrace(canvas)
        } else {
            drawYByNormal(canvas)
        }
    }

    /**
     * 跟踪模式下Y线的绘制
     */
    private fun drawYByTrace(canvas: DrawScope) {
        if (config.displayY1) {
            // Clamping to height minus 1 keeps the line on the last visible row when the cursor
            // position is below the window.
            val y1F = min(config.y1Point.toFloat(), windowSize.height - 1)
            // No alpha is given here, so trace-mode lines use the colour's own opacity instead of
            // CURSOR_ALPHA.
            canvas.drawLine(
                color = y1LineColor,
                start = Offset(1F, y1F),
                end = Offset(windowSize.width - 2, y1F),
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(
                        8f, 8f
                    ), 0f
                )
            )
            // This check is always true here, because drawY only calls this method in auto cursor
            // mode.
            if (config.isAutoCursorMode) {
                drawFocusBorder(canvas, config.x1Point.toFloat(), y1F, y1LineColor)
            }
        }

        if (config.displayY2) {
            val y2F = min(config.y2Point.toFloat(), windowSize.height - 1)
            canvas.drawLine(
                color = y2LineColor,
                start = Offset(1F, y2F),
                end = Offset(windowSize.width - 2, y2F),
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(
                        8f, 8f
                    ), 0f
                )
            )
            if (config.isAutoCursorMode) {
                drawFocusBorder(canvas, config.x2Point.toFloat(), y2F, y2LineColor)
            }
        }
    }

    /**
     * 焦点选择框，目前不绘制任何内容
     */
    private fun drawFocusBorder(canvas: DrawScope, x: Float, y: Float, color: Color) {
        val text = "[     ]"
    }

    /**
     * 普通模式下Y线的绘制
     */
    private fun drawYByNormal(canvas: DrawScope) {
        val lineChoose = config.lineChoose
        // Same layering rule as drawX: the chosen line is drawn last, and Y1 ends up on top unless
        // Y2 is chosen.
        if (lineChoose == CursorLineChoose.Y2) {
            drawY1Normal(canvas)
            drawY2Normal(canvas)
        } else {
            drawY2Normal(canvas)
            drawY1Normal(canvas)
        }
    }

    /**
     * 绘制Y1线
     */
    private fun drawY1Normal(canvas: DrawScope) {
        if (!config.displayY1) {
            return
        }
        val lineChoose = config.lineChoose
        val y1F = min(config.y1Point.toFloat(), windowSize.height - 1)
        // Compared with drawX1, the two flags swap roles here. "selected" is true when this line
        // is chosen and makes it solid, while "isLight" follows config.isPress and sets full
        // opacity.
        val selected: Boolean  //点亮
        val isLight: Boolean //选中
        val y1Bitmap = when (lineChoose) {
            CursorLineChoose.Y1, CursorLineChoose.Y1AndY2Lock -> {
                selected = true
                isLight = config.isPress
                bitmapProvider.getCursorIcon(CursorLineType.Y1, channelType, true)
            }
            else -> {
                selected = false
                isLight = false
                bitmapProvider.getCursorIcon(CursorLineType.Y1, channelType, false)
            }
        }
        val alpha = if (isLight) 1F else CURSOR_ALPHA
        // The Y1 icon is centred 50 pixels from the left edge.
        drawYCell(canvas, y1F, 50, y1Bitmap, y1LineColor, alpha, selected)
    }

    /**
     * 绘制Y2线
     */
    private fun drawY2Normal(canvas: DrawScope) {
        if (!config.displayY2) {
            return
        }
        val lineChoose = config.lineChoose
        val y2F = min(config.y2Point.toFloat(), windowSize.height - 1)
        val selected: Boolean  //点亮
        val isLight: Boolean //选中
        val y2Bitmap = when (lineChoose) {
            CursorLineChoose.Y2, CursorLineChoose.Y1AndY2Lock -> {
                selected = true
                isLight = config.isPress
                bitmapProvider.getCursorIcon(CursorLineType.Y2, channelType, true)
            }
            else -> {
                selected = false
                isLight = false
                bitmapProvider.getCursorIcon(CursorLineType.Y2, channelType, false)
            }
        }
        val alpha = if (isLight) 1F else CURSOR_ALPHA
        // The Y2 icon is centred 50 pixels from the right edge; for example, a width of 800 puts
        // it at x 750.
        drawYCell(canvas, y2F, (windowSize.width - 50).toInt(), y2Bitmap, y2LineColor, alpha, selected)
    }

    /**
     * 绘制Y线的一个单元，Y1和Y2都使用此方法绘制
     * @param yPointF 线的Y轴位置，像素点
     * @param iconX 图标的X轴位置，像素点
     * @param bitmap 图标
     * @param alpha 透明度
     * @param color 颜色
     * @param isLight 是否高亮
     */
    private fun drawYCell(
        canvas: DrawScope,
        yPointF: Float,
        iconX: Int,
        bitmap: ImageBitmap,
        color: Color,
        alpha: Float = 1F,
        isLight: Boolean
    ) {
        // This is the horizontal version of drawXCell. The icon is centred on iconX, and the line
        // is broken between its left and right edges.
        val left = iconX - bitmap.width / 2
        val right = left + bitmap.width
        //绘制左侧的线
        canvas.drawLine(
            color = color,
            start = Offset(1F, yPointF),
            end = Offset(left.toFloat() + 1, yPointF),
            pathEffect = if (isLight) null else PathEffect.dashPathEffect(
                floatArrayOf(
                    8f, 8f
                ), 0f
            ),
            alpha = alpha
        )
        //绘制右侧的线
        canvas.drawLine(
            color = color,
            start = Offset(right.toFloat() - 1, yPointF),
            end = Offset(windowSize.width - 1, yPointF),
            pathEffect = if (isLight) null else PathEffect.dashPathEffect(
                floatArrayOf(
                    8f, 8f
                ), 0f
            ),
            alpha = alpha
        )
        //绘制图像
        val iconY = yPointF.toInt()
        // yPointF is truncated before centring, so a fractional cursor position can place the icon
        // up to one pixel off the line.
        canvas.drawImage(
            bitmap, topLeft = Offset((left).toFloat(), (iconY - bitmap.height / 2).toFloat()),
            alpha = alpha
        )
    }

    /**
     * 绘制文字信息
     */
    private fun drawInfo(canvas: DrawScope, cursorInfo: NormalCursorInfo) {
        //绘制X信息
        val isX1DrawLeft = config.x1Point <= config.x2Point
        // When X1 and Y1 are both shown, one two-line label is anchored at their crossing point.
        // Otherwise a one-line label is used: at y 100 for X alone, or at x 300 for Y alone.
        if (config.displayX1 && config.displayY1) { //绘制X1和Y1的交叉信息
            // Labels are pushed away from each other. If X1 is left of or equal to X2, the X1
            // label ends at X1 and the X2 label starts at X2. For example, x1 200 and x2 400 give
            // label left edges of 80 and 400.
            if (isX1DrawLeft) {
                drawInfoTwoLine(
                    canvas,
                    OPoint(config.x1Point - INFO_BACKGROUND_WIDTH, config.y1Point),
                    Pair(cursorInfo.x1, cursorInfo.y1)
                )
            } else {
                //绘制在右边
                drawInfoTwoLine(
                    canvas,
                    OPoint(config.x1Point, config.y1Point),
                    Pair(cursorInfo.x1, cursorInfo.y1)
                )
            }

        } else if (config.displayX1) {
            if (isX1DrawLeft) {
                drawInfoOneLine(
                    canvas,
                    OPoint(config.x1Point - INFO_BACKGROUND_WIDTH, 100),
                    cursorInfo.x1
                )
            } else {
                //绘制在右边
                drawInfoOneLine(canvas, OPoint(config.x1Point, 100), cursorInfo.x1)
            }
        } else if (config.displayY1) {
            // A Y1-only label uses a fixed x of 300, and a Y2-only label uses 500, so the two stay
            // apart horizontally.
            drawInfoOneLine(canvas, OPoint(300, config.y1Point), cursorInfo.y1)
        }
        if (config.displayX2 && config.displayY2) {
            // This mirrors the X1 branch: the X2 label starts at X2 when X1 lies to its left, and
            // ends at X2 otherwise.
            if (isX1DrawLeft) {
                drawInfoTwoLine(
                    canvas,
                    OPoint(config.x2Point, config.y2Point),
                    Pair(cursorInfo.x2, cursorInfo.y2)
                )
            } else {
                drawInfoTwoLine(
                    canvas,
                    OPoint(config.x2Point - INFO_BACKGROUND_WIDTH, config.y2Point),
                    Pair(cursorInfo.x2, cursorInfo.y2)
                )
            }
        } else if (config.displayX2) {
            if (isX1DrawLeft) {
                drawInfoOneLine(
                    canvas,
                    OPoint(config.x2Point, 100),
                    cursorInfo.x2
                )
            } else {
                drawInfoOneLine(
                    canvas,
                    OPoint(config.x2Point - INFO_BACKGROUND_WIDTH, 100),
                    cursorInfo.x2
                )
            }
        } else if (config.displayY2) {
            drawInfoOneLine(canvas, OPoint(500, config.y2Point), cursorInfo.y2)
        }

        // Delta labels appear only when both lines of a pair are visible.
        if (config.displayX1 && config.displayX2) {
            drawDeltaXInfo(canvas, cursorInfo)
        }
        if (config.displayY1 && config.displayY2) {
            //绘制deltaY
            drawDeltaYInfo(canvas, cursorInfo)
        }
    }

    /**
     * 绘制DeltaX信息
     */
    private fun drawDeltaXInfo(canvas: DrawScope, cursorInfo: NormalCursorInfo) {
        // The anchor is the midpoint of the two X cursors shifted left by 60, at y 60. For
        // example, x1 200 and x2 400 give (240, 60). Integer division drops a half pixel when the
        // sum is odd.
        val tmpPoint = OPoint(
            (config.x1Point + config.x2Point) / 2 - 60,
            60
        )
        // A second line is used only when there is fraction text; an empty string falls back to a
        // single line.
        if (cursorInfo.fractionOfDeltaX.isNotEmpty()) {
            drawInfoTwoLine(
                canvas,
                tmpPoint,
                Pair(cursorInfo.deltaX, cursorInfo.fractionOfDeltaX)
            )

        } else {
            drawInfoOneLine(canvas, tmpPoint, cursorInfo.deltaX)
        }
    }

    /**
     * 绘制DeltaY信息
     */
    private fun drawDeltaYInfo(canvas: DrawScope, cursorInfo: NormalCursorInfo) {
        // The delta Y label sits at x 70, 12 pixels above the midpoint of the two Y cursors. For
        // example, y1 100 and y2 300 give (70, 188).
        drawInfoOneLine(
            canvas, OPoint(70, (config.y1Point + config.y2Point) / 2 - 12), cursorInfo.deltaY
        )
    }

    /**
     * 绘制两行信息
     * @param startPoint 绘制信息的背景的起始点，像素位置
     * @param infos 绘制两个文字
     */
    private fun drawInfoTwoLine(canvas: DrawScope, startPoint: OPoint, infos: Pair<String, String>) {
        // Both coordinates are clamped before use. Y uses the default of two lines, so a
        // 50-pixel-tall box must fit.
        val pointX = checkInfoX(startPoint.x)
        val pointY = checkInfoY(startPoint.y)
    }

    /**
     * 绘制一行信息
     * @param startPoint 绘制信息的背景的起始点，像素位置
     * @param info 绘制信息
     */
    private fun drawInfoOneLine(canvas: DrawScope, startPoint: OPoint, info: String) {
        val pointX = checkInfoX(startPoint.x)
        // With one line the height check uses 50 × 1 / 2 = 25 pixels, so one-line labels can sit
        // closer to the bottom edge.
        val pointY = checkInfoY(startPoint.y, 1)
    }

    /**
     * 检查信息的X像素
     * @param x 信息背景的左边X轴像素
     */
    private fun checkInfoX(x: Int): Int {
        // The right-edge check runs first. For example, with width 800, x 750 becomes 680 and x
        // -10 becomes 0. If the window is narrower than 120, the result is negative.
        return if (x + INFO_BACKGROUND_WIDTH > windowSize.width) {
            (windowSize.width - INFO_BACKGROUND_WIDTH).toInt()
        } else if (x < 0) {
            0
        } else {
            x
        }
    }

    /**
     * 检查信息的Y像素
     * @param y 信息背景的左边Y轴像素
     * @param lineCount 文字行数
     */
    private fun checkInfoY(y: Int, lineCount: Int = 2): Int {
        // Only the bottom edge is clamped; a negative y is passed through unchanged. For example,
        // with height 480 and two lines, y 470 becomes 430 and y 400 stays 400.
        return if (y + INFO_BACKGROUND_HEIGHT * lineCount / 2 > windowSize.height) {
            (windowSize.height - INFO_BACKGROUND_HEIGHT * lineCount / 2).toInt()
        } else {
            y
        }
    }

    companion object {
        /**
         * These are label box dimensions in pixels. Width is compared directly against the window,
         * while height is scaled by line count / 2 in checkInfoY.
         */
        private const val INFO_BACKGROUND_WIDTH = 120
        private const val INFO_BACKGROUND_HEIGHT = 50
        private const val INFO_LEFT_PADDING = 5
        /**
         * This opacity is used for any X or Y line that is not both active and pressed.
         */
        private const val CURSOR_ALPHA = 0.6F
    }

}
