package com.brinodex.measure

/**
 * custom config
 * */
data class MeasureCustomConfig(
    val ampSmoothForBandwidth: Boolean,
    val ampSmoothExtend: Int,
    val ampSmoothGroupNum: Int
) {
    /**
     * 边界分群 过采样模式下检测slope最后两端点和中间群组的分群配置, 最后分群就是边界分群
     * */
    val ampSmoothEndPoints: Int = ampSmoothGroupNum + ampSmoothExtend - 1
}
