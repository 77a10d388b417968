package home.draw.waveformscope.painter

/**
 * 波形相位刻度配置
 */
data class PhaseScalePainterConfig(
    val display: Boolean = true,//是否显示相角刻度
    val isPress: Boolean = false,//是否显示按下的相角区域
    val cylinder: Int = 4,//相角圆圈个数
    val angle: Int = 360,//圆总角度
    val firstLineLocal: Int = 50,//圆刻度开始点
    val lastLineLocal: Int = 200//圆刻度结束点
)
