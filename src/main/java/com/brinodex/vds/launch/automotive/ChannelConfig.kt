/*
 * Holds one channel's settings as an immutable value that kotlinx.serialization can encode and
 * decode.
 */
package com.brinodex.vds.launch.automotive

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when input omits any field.
 */
@Serializable
data class ChannelConfig(
    val number: Int = 0,
    val offset: Int = 0,
    val couple: Couple = Couple.DC,
    val probeType: ProbeType = ProbeType.Vol,
    val probeRate: Int = 1,
    val invert: Boolean = false,
    val bandWidth: Int = 0,
    val voltScale: Int = 0
)
