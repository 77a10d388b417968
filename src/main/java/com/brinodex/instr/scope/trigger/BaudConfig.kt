/*
 * Serializable record of a baud rate value, its Common or Custom kind, and an index.
 */
package com.brinodex.instr.scope.trigger

import kotlinx.serialization.Serializable

@Serializable
data class BaudConfig(
    val value: Long,
    val type: BaudType,
    val index: Int
)
