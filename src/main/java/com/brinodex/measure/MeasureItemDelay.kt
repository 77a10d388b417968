/*
 * Serializable measure item that pairs two delay channel configs with an inter-channel type, key
 * and value type.
 */
package com.brinodex.measure

import kotlinx.serialization.Serializable

/**
 * Because key and valueType have defaults, input that leaves them out still decodes.
 */
@Serializable
data class MeasureItemDelay(
    val channels: Pair<DelayChannelConfig, DelayChannelConfig>,
    val interChannelType: InterChannelType,
    val key: String = "",
    val valueType: DelayValueType = DelayValueType.Time
) : MeasureItem()
