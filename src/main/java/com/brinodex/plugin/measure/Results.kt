/*
 * Bundles raw ADC results keyed by integer with their container and readable context; data-class
 * equality compares all three.
 */
package com.brinodex.plugin.measure

import com.brinodex.measure.algo.AdcResult
import com.brinodex.measure.result.IReadableContext
import com.brinodex.measure.result.ResultContainer

data class Results(
    val rawResults: Map<Int, AdcResult>,
    val resultContainer: ResultContainer,
    val readableContext: IReadableContext
)
