/*
 * Wraps one SAMPLE_RATE as an ISampleRate; equality and hashing follow that entry.
 */
package com.brinodex.instr.scope

data class SampleRate(override val sa: SAMPLE_RATE) : ISampleRate {

}
