package home.draw.widget

/**
 * FFT画图所需配置
 * @param markEnable 是否显示游标
 * @param markPoint 游标偏移点
 * @param peakEnable 是否标记最大峰值；
 * @param peakX 峰值的点偏移
 * @param peakY 峰值的点偏移
 */
data class WidgetDrawFFTConfig(
    val markEnable: Boolean = false,
    val markPoint: Int = 0,
    val peakEnable: Boolean = false,
    val peakX: Float = 0f,
    val peakY: Float = 0f
)
