package home.draw.widget

/**
 * 通道画图配置
 * @param type 通道类型
 * @param enable 是否显示使能
 * @param isSelected 是否显示选中
 * @param point 通道所在点的偏移
 * @param state 0：正常；1：按下；2：抬起
 */
data class WidgetDrawChannelConfig (
    val type: ChannelType,
    val enable: Boolean,
    val isSelected: Boolean,
    val point: Int,
    val state: Int = 0,
)
