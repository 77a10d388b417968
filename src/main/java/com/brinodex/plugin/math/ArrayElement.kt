/*
 * Wraps a float sample array with its MathCalContext and provides element-wise arithmetic, a
 * running integral, a forward difference and a square root; each result is a new ArrayElement with
 * the same context.
 */
package com.brinodex.plugin.math

import java.util.Locale
import kotlin.math.sqrt

class ArrayElement(val data: FloatArray, val context: MathCalContext) {

    /**
     * Each short becomes one float at the same index.
     */
    constructor(shorts: ShortArray, context: MathCalContext) : this(FloatArray(shorts.size) { shorts[it].toFloat() }, context)

    constructor(list: List<Float>, context: MathCalContext) : this(list.toFloatArray(), context)

    operator fun unaryMinus(): ArrayElement {
        return ArrayElement(data.map { -it }, context)
    }

    operator fun unaryPlus(): ArrayElement {
        return this
    }

    operator fun plus(e: ArrayElement): ArrayElement {
        // zip stops at the shorter array, so lengths 3 and 2 give a result of 2 elements; the same
        // holds for minus, times and div.
        return ArrayElement(data.zip(e.data) { a, b -> a + b }, context)
    }

    operator fun minus(e: ArrayElement): ArrayElement {
        return ArrayElement(data.zip(e.data) { a, b -> a - b }, context)
    }

    operator fun times(e: ArrayElement): ArrayElement {
        return ArrayElement(data.zip(e.data) { a, b -> a * b }, context)
    }

    operator fun div(e: ArrayElement): ArrayElement {
        // Any element divided by zero gives zero instead of infinity or NaN, so 4/0 yields 0.
        return ArrayElement(data.zip(e.data) { a, b -> if (b == 0.0f) b else a / b }, context)
    }

    /**
     * 采样间隔时间
     * **/
    private fun timeInterval(): Float = context.timeInterval

    fun intg(): ArrayElement {
        val r = FloatArray(data.size)
        data.foldIndexed(r) { i, acc, b ->
            acc[i] = (if (i == 0) 0.0f else acc[i - 1]) + b * timeInterval()
            acc
        }
        return ArrayElement(r, context)
    }

    /**
     * Needs at least two samples, and the last value repeats the one before it. For example,
     * [0,2,6] with interval 1 gives [2,4,4].
     */
    fun diff(): ArrayElement {
        val r = FloatArray(data.size)
        data.foldIndexed(r) { i, acc, _ ->
            acc[i] = if (i == data.size - 1) acc[i - 1] else (data[i + 1] - data[i]) / timeInterval()
            acc
        }
        return ArrayElement(r, context)
    }

    fun sqrt(): ArrayElement {
        // Zero, negative and NaN inputs all give 0.
        return ArrayElement(data.map { if (it > 0.0f) sqrt(it) else 0.0f }, context)
    }

    /**
     * Each value is rounded to a whole number and the results are joined with commas.
     */
    fun dataInfo() = data.joinToString { String.format(Locale.ENGLISH, "%.0f", it) }
}
