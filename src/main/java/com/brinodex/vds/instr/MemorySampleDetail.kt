/*
 * Pairs the memory-depth label with the sample-rate label as display text.
 */
package com.brinodex.vds.instr

data class MemorySampleDetail(val memory: String, val sampleRate: String)
