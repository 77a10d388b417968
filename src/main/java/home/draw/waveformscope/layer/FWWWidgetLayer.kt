/*
 * Builds the main window's widget drawing config from the data provider and hands it to the
 * painter. The config covers channel markers, the horizontal position marker, the trigger line and
 * mark, and the math marker, with each offset turned into a pixel position by offsetToPoint. The
 * whole config is built at construction and again on window size changes. onDataChange rebuilds
 * only the part that matches the changed DataType. Building the channel and trigger parts also
 * pushes their positions into the gesture handler, so touch targets follow what is drawn.
 */
package home.draw.waveformscope.layer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.brinodex.util.limitMinMax

import home.draw.waveformscope.datacenter.DataType
import home.draw.waveformscope.datacenter.IEventHandler
import home.draw.waveformscope.datacenter.IWidgetDataProvider
import home.draw.widget.ChannelType
import home.draw.widget.WidgetDrawChannelConfig
import home.draw.widget.WidgetDrawConfig
import home.draw.widget.WidgetDrawHorConfig
import home.draw.widget.WidgetDrawMathConfig
import home.draw.widget.WidgetDrawTriggerConfig

open class FWWWidgetLayer(
    windowSize: Size,
    protected val dataProvider: IWidgetDataProvider,
    eventHandler: IEventHandler,
) : NormalWindowWidgetLayer(windowSize, dataProvider, eventHandler) {

    /**
     * The base class has already created widgetPainter and widgetGestureHandler, which buildConfig
     * uses. widgetConfig is lateinit, so it must be set here before draw or onDataChange reads it.
     */
    init {
        widgetConfig = buildConfig()
        widgetPainter.setConfig(widgetConfig)
    }

    override fun draw(drawScope: DrawScope) {
        widgetPainter.draw(drawScope, dataProvider.getTextMeasurer())
    }

    override fun onDataChange(type: DataType) {
        // Each branch replaces one field of the shared widgetConfig in place. Any other data type
        // falls to the empty branch and leaves the config as it was.
        when (type) {
            DataType.Channel -> widgetConfig.channels = buildChannelConfigs()
            DataType.Horizontal -> widgetConfig.horizontal = buildHorizontalConfig()
            DataType.Trigger -> widgetConfig.trigger = buildTriggerConfig()
            DataType.Math, DataType.MathOffset, DataType.MathShow -> widgetConfig.math = buildMathConfig()
            else -> {}
        }
        // The painter gets the same object again after the change so it takes up the new field.
        widgetPainter.setConfig(widgetConfig)
    }

    override fun getInterestedDataTypes(): List<DataType> {
        return listOf(
            DataType.Channel,
            DataType.Horizontal,
            DataType.Trigger,
            DataType.Math,
            DataType.MathOffset,
            DataType.MathShow
        )
    }


    override fun buildConfig(): WidgetDrawConfig {
        val channelConfigs = buildChannelConfigs()

        val horConfig = buildHorizontalConfig()

        val triggerConfig = buildTriggerConfig()

        val mathConfig = buildMathConfig()

        return WidgetDrawConfig(channelConfigs, horConfig, triggerConfig, mathConfig)
    }

    private fun buildChannelConfigs(): List<WidgetDrawChannelConfig> {
        val channelConfigs = mutableListOf<WidgetDrawChannelConfig>()

        // This collects positions of enabled channels only, so the gesture handler can pick or
        // drag just those.
        val pointList = mutableListOf<Pair<ChannelType, Int>>()

        val channelOrderList = mutableListOf<ChannelType>()
        channelOrderList.clear()
        channelOrderList.addAll(dataProvider.getChannelOrderList())
        // The loop goes in the provider's order, so channelConfigs keeps that order for drawing.
        channelOrderList.forEach { ch ->
            val originalChannelPoint = offsetToPoint(dataProvider.getChannelOffset(ch), 0)

            // The raw point is kept to report whether the marker was limited. The state is 0 when
            // limitMinMax leaves the point unchanged, -1 when the raw point is greater, and 1
            // otherwise.
            val channelPoint = windowVerticalRange.limitMinMax(originalChannelPoint)

            val enable = dataProvider.isChannelEnable(ch)

            val config = WidgetDrawChannelConfig(
                type = ch,
                enable = enable,
                isSelected = dataProvider.isChannelSelected(ch),
                point = channelPoint,
                state = when {
                    originalChannelPoint == channelPoint -> 0
                    originalChannelPoint > channelPoint -> -1
                    else -> 1
                }
            )

            channelConfigs.add(config)

            if (enable) {
                pointList.add(ch to channelPoint)
            }
        }

        // The handler's channel targets are replaced on every rebuild.
        widgetGestureHandler.setChannelPoints(pointList)
        return channelConfigs
    }

    /**
     * The horizontal (trigger time) offset this window marks.
     */
    protected open fun horizontalOffset(): Long = dataProvider.getHorizontalOffset()

    private fun buildHorizontalConfig(): WidgetDrawHorConfig {
        // the Long offset is clamped to the Int range before conversion
        val horizontalOffset = horizontalOffset()
            .coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
        // Orientation 1 measures from the window centre, so positive offsets land left of centre.
        val originalHorPoint = offsetToPoint(horizontalOffset, 1)

        val horPoint = windowHorizontalRange.limitMinMax(originalHorPoint)

        val horizontalDisplay = dataProvider.isHorizontalDisplay()

        val horConfig = WidgetDrawHorConfig(
            enable = horizontalDisplay,
            point = horPoint,
            state = when {
                originalHorPoint == horPoint -> 0
                originalHorPoint > horPoint -> -1
                else -> 1
            }
        )

        return horConfig
    }

    private fun buildTriggerConfig(): WidgetDrawTriggerConfig {
        //trigger
        val originalTriggerPoint = offsetToPoint(dataProvider.getTriggerLineOffset(), 0, 1)
        val triggerPoint = windowVerticalRange.limitMinMax(originalTriggerPoint)

        val offset = dataProvider.getTriggerMarkOffset()
        val originalMarkPoint = offsetToPoint(offset, 0, 1)

        val markPoint = windowVerticalRange.limitMinMax(originalMarkPoint)

        val mark = dataProvider.isTriggerMarkDisplay()

        // Only a shown mark can be caught and dragged.
        widgetGestureHandler.setTriggerPoints(if (mark) listOf(markPoint) else emptyList())

        val triggerConfig = WidgetDrawTriggerConfig(
            markEnable = mark,
            mode = dataProvider.getTriggerLevelMode(),
            triggerSource = dataProvider.getTriggerSelectSource(),
            markPoint = markPoint,
            levelText = dataProvider.getTriggerLevelText(),
            triggerLineDisplay = dataProvider.isTriggerLineDisplay(),
            triggerLinePoint = triggerPoint
        )

        return triggerConfig
    }

    private fun buildMathConfig(): WidgetDrawMathConfig {
        // When math is hidden, the config is built from its default arguments alone.
        if (!dataProvider.isMathDisplay()) {
            return WidgetDrawMathConfig()
        }

        // Unlike the channel and trigger points, the math point does not go through limitMinMax,
        // so a large offset can place it outside the window.
        return WidgetDrawMathConfig(
            enable = true,
            point = offsetToPoint(dataProvider.getMathOffset(), 0, 1)
        )
    }
}
