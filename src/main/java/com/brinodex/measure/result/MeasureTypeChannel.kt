/*
 * The common shape of per-channel measurement enums: a key string plus the constant's name.
 */
package com.brinodex.measure.result

interface MeasureTypeChannel {
    val key: String
    val enumName: String

    companion object {
        // vertical, horizontal and mixed types in one list
        val all: List<MeasureTypeChannel> by lazy {
            listOf(
                MeasureTypeVertical.values().toList(),
                MeasureTypeHorizontal.values().toList(),
                MeasureTypeMix.values().toList(),
            ).flatten()
        }
    }
}
