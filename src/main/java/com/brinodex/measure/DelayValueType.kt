package com.brinodex.measure

/**
 * Delay analysis configuration.
 */
enum class DelayValueType {
    /**
     * Ordinals follow declaration order, so reordering changes each constant's ordinal.
     */
    Time,
    Duty
}
