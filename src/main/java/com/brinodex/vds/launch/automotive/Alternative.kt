package com.brinodex.vds.launch.automotive

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 选项（一个“选项”可能包含多路通道配置）
 */
@Serializable
data class Alternative(
    @SerialName("alt_id") var id: String,
    val guideText: String = "",
    val imagePath: String = "",
    val commonConfig: CommonConfig = CommonConfig(),
    val channelConfigs: List<ChannelConfig> = listOf(ChannelConfig()),
    val phaseScaleConfig: PhaseScaleConfig = PhaseScaleConfig(),
    val cursorConfig: CursorConfig = CursorConfig(),
    val triggerConfig: TriggerConfig = TriggerConfig()
)
