/*
 * Serializable settings whose three fields are mutable vars; bindInfo is nullable, and hasBind is
 * stored separately from it.
 */
package com.brinodex.plugin.reference

import kotlinx.serialization.Serializable

@Serializable
data class ReferenceChannelConfig(
    var switch: Boolean,
    var hasBind: Boolean,
    var bindInfo: ReferenceIndexInfo?
)
