package com.brinodex.measure

import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import kotlinx.serialization.Serializable

/**
 * Channel delay configuration
 */
@Serializable
data class DelayChannelConfig(
    val channel: Int,
    val order: Order,
    val edge: Polarity
)
