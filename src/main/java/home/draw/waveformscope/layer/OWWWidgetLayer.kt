package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import home.draw.base.LayerType
import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWidgetDataProvider
import home.draw.waveformscope.painter.CommonWidgetPainter
import home.draw.waveformscope.painter.NavigationWidgetPainter
import home.draw.widget.WidgetDrawConfig
import home.draw.widget.WidgetDrawHorConfig

/**
 * Widget layer of the overview window: the box showing which part of the record the zoom window
 * shows, and the horizontal (trigger time) marker. It takes no touch; the waveform layer below
 * moves the box.
 */
class OWWWidgetLayer(
    windowSize: Size,
    private val dataProvider: IWidgetDataProvider,
    eventHandler: IEventHandler,
) : WaveformScopeLayerBase(windowSize) {

    private val navigationPainter = NavigationWidgetPainter(windowSize)
    private val widgetPainter = CommonWidgetPainter(windowSize = windowSize)

    init {
        reload()
    }

    /**
     * Chart units (0 to the overview chart width) to window pixels.
     */
    private fun chartToWindowX(chartX: Int): Int {
        val chartWidth = dataProvider.chartDefine.screenWidthOnOverviewWindow
        return (chartX * windowSize.width / chartWidth).toInt()
    }

    private fun reload() {
        val length = chartToWindowX(dataProvider.getNavigationIndicatorLength())
        navigationPainter.setStart(chartToWindowX(dataProvider.getNavigationIndicatorCenter()) - length / 2)
        navigationPainter.setLength(length)

        // A positive offset puts the marker left of centre; outside the window it is pinned to
        // the edge it left by.
        val chartDefine = dataProvider.chartDefine
        val offset = dataProvider.getHorizontalOffset()
            .coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
        val original = chartToWindowX((chartDefine.screenHalfWidthOnOverviewWindow - offset).toInt())
        val point = original.coerceIn(0, (windowSize.width.toInt() - 1).coerceAtLeast(0))
        widgetPainter.setConfig(
            WidgetDrawConfig(
                horizontal = WidgetDrawHorConfig(
                    enable = dataProvider.isHorizontalDisplay(),
                    point = point,
                    state = when {
                        original == point -> 0
                        original > point -> -1
                        else -> 1
                    }
                )
            )
        )
    }

    override fun draw(drawScope: DrawScope) {
        navigationPainter.draw(drawScope)
        widgetPainter.draw(drawScope, dataProvider.getTextMeasurer())
    }

    override fun onDataChange(type: DataType) {
        if (type == DataType.Horizontal) reload()
    }

    override fun layerType(): LayerType = LayerType.Widgets

    override fun isActive(): Boolean = true

    override fun getInterestedDataTypes(): List<DataType> = listOf(DataType.Horizontal)

    override fun onWindowSizeChange() {
        navigationPainter.setWindowSize(windowSize)
        widgetPainter.setWindowSize(windowSize)
        reload()
    }
}
