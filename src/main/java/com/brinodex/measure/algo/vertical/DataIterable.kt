package com.brinodex.measure.algo.vertical

/**
 * Read access to a block of ADC samples.
 */
interface DataIterable {
    val size: Int

    fun forEachIndexed(consumer: ((Int, Short) -> Unit))

    fun copyData(): ShortArray
}
