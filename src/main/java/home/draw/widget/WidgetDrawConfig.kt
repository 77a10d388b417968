package home.draw.widget

/**
 * 画图总配置
 */
data class WidgetDrawConfig(
    var channels: List<WidgetDrawChannelConfig> = emptyList(),
    var horizontal: WidgetDrawHorConfig = WidgetDrawHorConfig(),
    var trigger: WidgetDrawTriggerConfig = WidgetDrawTriggerConfig(),
    var math: WidgetDrawMathConfig = WidgetDrawMathConfig(),
)
