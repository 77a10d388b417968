/*
 * Anything exposing a read-only sample rate of type SAMPLE_RATE.
 */
package com.brinodex.instr.scope

interface ISampleRate {
    val sa: SAMPLE_RATE
}
