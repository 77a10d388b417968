/*
 * Edge polarities and edge orders for a two-channel delay.
 */
package com.brinodex.measure.algo

import com.brinodex.measure.algo.horizontal.Polarity

data class DelayConfig(
        val aType: Polarity, val bType: Polarity, val orderA: Order, val orderB: Order = orderA
)
