package com.brinodex.measure.algo.vertical

import com.brinodex.util.recycle.RecycleAdData
import com.brinodex.util.recycle.forEachIndexed

fun RecycleAdData.toDataIterable() = object : DataIterable {
    override val size = this@toDataIterable.size

    override fun forEachIndexed(consumer: ((Int, Short) -> Unit)) {
        this@toDataIterable.forEachIndexed(consumer = consumer)
    }

    override fun copyData(): ShortArray {
        return this@toDataIterable.copyData()
    }
}

/**
 * Any value below 1, including zero or negative, becomes one pixel, so the result is never less
 * than 1.
 */
fun Float.asPix() = if (this < 1f) 1 else toInt()

const val NChannelMath = 4
