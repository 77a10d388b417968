/*
 * Base for widget layers drawn on the main window. It owns the painter and a gesture handler, maps
 * model offsets to pixel positions, and turns drag distances back into offset changes sent to the
 * event handler. Subclasses supply buildConfig; the result is stored in widgetConfig and passed to
 * the painter. onWindowSizeChange rebuilds that config so points follow the new size. The layer
 * always reports touch support and activity, and hands out its gesture handler for touch events.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

import home.draw.base.ChartDefine
import home.draw.base.LayerType
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWidgetDataProvider
import home.draw.waveformscope.gesture.TouchEventHandler
import home.draw.waveformscope.gesture.WidgetChannelGestureHandler
import home.draw.waveformscope.gesture.WidgetChannelGestureHandlerListener
import home.draw.waveformscope.painter.CommonWidgetPainter
import home.draw.widget.ChannelType
import home.draw.widget.WidgetDrawConfig

/**
 * 在主窗口的小部件层
 *
 */
abstract class NormalWindowWidgetLayer(
    windowSize: Size,
    dataProvider: IWidgetDataProvider,
    protected val eventHandler: IEventHandler,
) : WaveformScopeLayerBase(windowSize) {

    /**
     * 图表定义
     */
    val chartDefine = ChartDefine()

    /**
     * 基本矩形单位
     */
    protected val baseRect = Rect(
        -chartDefine.screenHalfWidth,
        -chartDefine.screenHalfHeight,
        chartDefine.screenHalfWidth,
        chartDefine.screenHalfHeight
    )

    protected val widgetPainter = CommonWidgetPainter(windowSize = windowSize)

    /**
     * The range is recomputed on each read, so it follows the current windowSize; the end is
     * exclusive.
     */
    protected val windowVerticalRange: IntRange
        get() {
            return 0..<windowSize.height.toInt()
        }

    protected val windowHorizontalRange: IntRange
        get() {
            return 0..<windowSize.width.toInt()
        }

    protected val widgetGestureHandler = WidgetChannelGestureHandler(
        object : WidgetChannelGestureHandlerListener {
            override fun onChannelSelect(ch: ChannelType) {
                eventHandler.channelSelectedChangeHandler(ch)
            }

            override fun onChannelMove(ch: ChannelType, move: Int) {

                // A drag in pixels is scaled to screen units. With a 500-pixel window and a
                // screenHeight of 400, a 50-pixel move gives 40, which is sent as -40 because
                // window y grows downward while offsets grow upward.
                val offsetPixel = move / this@NormalWindowWidgetLayer.windowSize.height * dataProvider.chartDefine.screenHeight

                eventHandler.channelOffsetChangeHandle(-offsetPixel.toInt())
            }

            override fun onTriggerSelect(number: Int) {
            }

            override fun onTriggerMove(number: Int, move: Int) {
                // Same conversion as a channel move.
                val offsetPixel = move / this@NormalWindowWidgetLayer.windowSize.height * dataProvider.chartDefine.screenHeight

                eventHandler.triggerLevelChangeHandle(-offsetPixel.toInt())
            }
        },
         windowSize
    )

    abstract fun buildConfig(): WidgetDrawConfig

    /**
     * 小部件的配置
     */
    protected lateinit var widgetConfig: WidgetDrawConfig

    override fun isSupportTouch(): Boolean {
        return true
    }

    override fun isActive(): Boolean {
        return true
    }

    override fun getTouchEventHandler(): TouchEventHandler? {
        return widgetGestureHandler
    }

    override fun layerType(): LayerType {
        return LayerType.Widgets
    }

    /**
     * 1.该图坐标系(0, 0) 在窗口坐标系中的位置
     * [windowSize] 窗水平和垂直的点数
     * [orientation] 0，转换为垂直方向的点；1，转换为水平方向的点
     *
     * 2.该图坐标系中，以0点为中心
     */
    protected fun offsetToPoint(offset: Int, orientation: Int, compensate: Int = 0): Int {
        // Vertical: the offset is shifted by half the base height, scaled to pixels and subtracted
        // from the window height. With a 400-pixel window and a base height of 200, offset 0 gives
        // 400 - 100 * 2 = 200, the middle, and offset 100 gives 0, the top.
        if (orientation == 0) {
            val rate = windowSize.height / baseRect.height
            return windowSize.height.toInt() - ((offset + baseRect.height / 2 + compensate) * rate).toInt()
        }

        val center = windowSize.width / 2f

        // An offset of 0 with no compensation returns the centre directly.
        if (offset == 0 && compensate == 0) {
            return center.toInt()
        }

        // Horizontal: an 800-pixel window and a base width of 400 give a rate of 2, so offset 50
        // maps to 400 - 100 = 300.
        val rate = windowSize.width / baseRect.width
        return (center - (offset + compensate) * rate).toInt()
    }

    override fun onWindowSizeChange() {
        // Points are rebuilt from the new size before the painter and gesture handler receive it.
        widgetConfig = buildConfig()
        widgetPainter.setConfig(widgetConfig)
        widgetPainter.setWindowSize(windowSize)
        widgetGestureHandler.setWindowSize(windowSize)
    }
}
