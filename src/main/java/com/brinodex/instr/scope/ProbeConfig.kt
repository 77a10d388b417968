/*
 * Serializable probe setting: factor value, ProbeType and an integer index.
 */
package com.brinodex.instr.scope

import kotlinx.serialization.Serializable

@Serializable
data class ProbeConfig constructor(val value: Double, val type: ProbeType, val index: Int)
