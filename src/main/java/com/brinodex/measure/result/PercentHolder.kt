/*
 * Holds a float measurement shown as a percentage, with text formatted once, lazily.
 */
package com.brinodex.measure.result

import com.brinodex.util.convert.UnitConversionUtil

class PercentHolder(value: Float) : ValueHolder<Float>(value) {
    override val text: String by lazy {
        percentText(value)
    }

    private fun percentText(value: Float): String {
        // Any negative value displays as "?" instead of a formatted percent.
        return if (value < 0) "?" else UnitConversionUtil.getPercent(value.toDouble())
    }
}
