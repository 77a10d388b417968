package com.brinodex.plugin.measure

/**
 * Where the measured data came from: the live channels of a fetched frame, the math channel or a
 * reference slot.
 */
enum class MeasureSourceType {
    Channel,
    Math,
    Reference
}
