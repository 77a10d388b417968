/*
 * Serializable holder for one SAMPLE_RATE value, defaulting to S____ when absent.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.ISampleRate
import com.brinodex.instr.scope.SAMPLE_RATE
import kotlinx.serialization.Serializable

@Serializable
data class SampleRate(
    override val sa: SAMPLE_RATE = SAMPLE_RATE.S____
) : ISampleRate
