/*
 * Pairs an Order with a Polarity edge as one value.
 */
package home.top.menu.measure

import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity

data class DelayConfig(
    val order:Order,
    val edge:Polarity,
)
