package com.brinodex.plugin.math

/**
 * An operand whose values come with each computation.
 */
sealed class Variable : Operand {
    /**
     * A channel's waveform; source counts from 0 and shows as "CH1" for 0.
     */
    data class SourceVariable(val source: Int) : Variable() {
        override val priority: Int
            get() = 0
        override val info: String
            get() = "CH${source + 1}"
    }
}
