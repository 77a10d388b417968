package com.brinodex.plugin.vdsSave

/**
 * 描　述：VDS CSV文件中记录的示波器通道信息
 *
 */
data class VDSCsvFileScopeChannelInfo(
    val triggerTime: Double,
    val source: Int,
    val verScale: Double,
    val verUnit: String,
    val verOffset: Int,
    val horScale: Double,
    val horUnit: String,
    val probe: Int
)
