package home.draw.widget

/**
 * Declaration order matches the 0, 1 and 2 state codes in WidgetDrawChannelConfig.
 */
enum class WidgetChannelIconState {
    //正常状态
    Normal,
    //按下
    Down,
    //抬起
    Up,
}
