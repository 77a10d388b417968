package home.draw.base

/**
 * This is separate from the WaveformWindowType that ChartDefine.getLimit takes.
 */
enum class WindowType{
    FWW, //全面波形窗口
    OWW, //总览波形窗口
    NZW, //导航缩放窗口
}
