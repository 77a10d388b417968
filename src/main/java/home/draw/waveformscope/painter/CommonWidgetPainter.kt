/*
 * Draws the overlay widgets over the waveform area: the trigger level line with its text and
 * marker icon, one icon per enabled channel, and the horizontal trigger icon. A WidgetDrawConfig
 * comes in through setConfig, and the window size through the constructor or setWindowSize. draw
 * reads both on every call. Icons come from a WidgetIconProvider and are placed at each widget's
 * point, or pinned to a window edge according to the widget's state.
 */
package home.draw.waveformscope.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText

import home.draw.widget.WidgetChannelIconState
import home.draw.widget.WidgetDrawConfig
import home.draw.widget.WidgetHTriggerIconState
import home.draw.widget.WidgetIconProvider

import utils.ColorUtility

class CommonWidgetPainter(windowSize: Size) {

    // 窗口尺寸
    private var windowSize = windowSize

    // 配置信息
    private var widgetDrawConfig: WidgetDrawConfig = WidgetDrawConfig()

    // 图标提供器
    private val bitmapProvider = WidgetIconProvider()

    // 通道颜色
    private val channelColors = listOf(
        ColorUtility.channel1Color,
        ColorUtility.channel2Color,
        ColorUtility.channel3Color,
        ColorUtility.channel4Color
    )

    // 设置配置
    fun setConfig(widgetDrawConfig: WidgetDrawConfig) {
        // Only stores the config; nothing changes on screen until draw is called again.
        this.widgetDrawConfig = widgetDrawConfig
    }

    // 设置窗口尺寸
    fun setWindowSize(size: Size) {
        this.windowSize = size
    }

    /**
     * The trigger goes first, so channel and horizontal icons are painted over the trigger line
     * where they overlap.
     */
    fun draw(drawScope: DrawScope, textMeasurer: TextMeasurer) {
        drawTrigger(drawScope, textMeasurer)
        drawChannels(drawScope)
        drawHorizontal(drawScope)
    }

    private fun drawChannels(canvas: DrawScope) {
        for (channel in widgetDrawConfig.channels) {
            if (channel.enable) {
                // state 0 centres the icon on point, a positive state pins it to the top edge, and
                // a negative state pins it to the bottom edge.
                val state = when {
                    channel.state == 0 -> WidgetChannelIconState.Normal
                    channel.state > 0 -> WidgetChannelIconState.Up
                    channel.state < 0 -> WidgetChannelIconState.Down
                    else -> WidgetChannelIconState.Normal
                }

                // 绘制图标
                val bitmap =
                    bitmapProvider.getChannelIcon(channel.type, state, channel.isSelected)
                val point = channel.point
                // Only left and top of this Rect are used. Integer division halves the icon
                // height, so point 200 with a 24 px icon puts its top at 188.
                val distance = when (state) {
                    WidgetChannelIconState.Normal -> Rect(
                        0f,
                        (point - bitmap.height / 2).toFloat(),
                        bitmap.width.toFloat(),
                        (point - bitmap.height / 2 + bitmap.height).toFloat()
                    )

                    // The icon's bottom sits on the window's bottom edge, whatever point holds.
                    WidgetChannelIconState.Down -> Rect(
                        0f,
                        windowSize.height - bitmap.height,
                        bitmap.width.toFloat(),
                        windowSize.height
                    )

                    WidgetChannelIconState.Up -> Rect(
                        0f,
                        0f,
                        bitmap.width.toFloat(),
                        bitmap.height.toFloat()
                    )
                }
                // The bitmap is drawn at its own size, with its top-left at the Rect's corner.
                canvas.drawImage(bitmap, Offset(distance.left, distance.top))
            }
        }
    }

    private fun drawHorizontal(canvas: DrawScope) {
        val horizontal = widgetDrawConfig.horizontal
        if (horizontal.enable) {
            // A positive state pins the icon to the left edge and a negative one to the right
            // edge; 0 centres it horizontally on point, always along the top.
            val state = when {
                horizontal.state == 0 -> WidgetHTriggerIconState.Normal
                horizontal.state > 0 -> WidgetHTriggerIconState.Left
                horizontal.state < 0 -> WidgetHTriggerIconState.Right
                else -> WidgetHTriggerIconState.Normal
            }

            // 绘制图标
            val bitmap = bitmapProvider.getTimeTriggerIcon(state)
            val point = horizontal.point
            val distance = when (state) {
                // Point 300 with a 20 px wide icon gives left = 290, centring the icon on point.
                WidgetHTriggerIconState.Normal -> Rect(
                    (point - bitmap.width / 2).toFloat(),
                    0f,
                    (point - bitmap.width / 2 + bitmap.width).toFloat(),
                    bitmap.height.toFloat()
                )

                WidgetHTriggerIconState.Left -> Rect(
                    0f,
                    0f,
                    bitmap.width.toFloat(),
                    bitmap.height.toFloat()
                )

                // The icon's right side sits on the window's right edge.
                WidgetHTriggerIconState.Right -> Rect(
                    windowSize.width - bitmap.width,
                    0f,
                    windowSize.width,
                    bitmap.height.toFloat()
                )
            }
            canvas.drawImage(bitmap, Offset(distance.left, distance.top))
        }
    }

    private fun drawTrigger(canvas: DrawScope, textMeasurer: TextMeasurer) {
        val trigger = widgetDrawConfig.trigger
        // triggerSource indexes the four-entry channelColors list, so it has to be 0 to 3 for the
        // line and text colour.
        if (trigger.triggerLineDisplay) {
            val textStyle = TextStyle(
                color = channelColors[trigger.triggerSource]
            )
            canvas.drawLine(
                channelColors[trigger.triggerSource],
                Offset(0f, trigger.triggerLinePoint.toFloat()),
                Offset(windowSize.width, trigger.triggerLinePoint.toFloat())
            )
            // The level text goes 10 px below the line unless line + 30 passes the window height;
            // then it goes 30 px above. With height 400 and the line at 380, 410 > 400, so the
            // text sits at y = 350, 60 px in from the right.
            val textPoint = if (trigger.triggerLinePoint.toFloat() + 30 > windowSize.height) {
                trigger.triggerLinePoint.toFloat() - 30
            } else {
                trigger.triggerLinePoint.toFloat() + 10
            }
            canvas.drawText(
                textMeasurer,
                trigger.levelText,
                Offset(windowSize.width - 60f, textPoint),
                textStyle
            )
        }
        // The marker icon sits flush with the right edge, vertically centred on markPoint the same
        // way as channel icons.
        if (trigger.markEnable) {
            val bitmap = bitmapProvider.getTriggerIcon(trigger.triggerSource, trigger.mode)
            val point = trigger.markPoint
            val distance = Rect(
                windowSize.width - bitmap.width,
                (point - bitmap.height / 2).toFloat(),
                windowSize.width,
                (point - bitmap.height / 2 + bitmap.height).toFloat()
            )
            canvas.drawImage(bitmap, Offset(distance.left, distance.top))
        }
    }

}
