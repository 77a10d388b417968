/*
 * Serializable holder for a scope trigger edge's slope, implementing IScopeTriggerEdge with a
 * mutable property.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerEdge
import com.brinodex.instr.scope.trigger.SlopeType
import kotlinx.serialization.Serializable

/**
 * Decoding input without a slope field yields SlopeType.Raise, the constructor default.
 */
@Serializable
data class TrgEdge(
        override var slope: SlopeType = SlopeType.Raise
) : IScopeTriggerEdge
