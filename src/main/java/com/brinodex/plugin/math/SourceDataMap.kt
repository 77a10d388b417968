package com.brinodex.plugin.math

/**
 * One set of source waveforms, keyed by source channel, with the context they were taken under.
 */
data class SourceDataMap(val map: Map<Int, FloatArray>, val context: MathCalContext)
