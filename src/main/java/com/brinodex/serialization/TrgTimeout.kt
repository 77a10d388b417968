/*
 * Serializable timeout trigger settings implementing IScopeTriggerTimeout through two mutable,
 * defaulted properties.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerTimeout
import com.brinodex.instr.scope.trigger.SlopeType
import kotlinx.serialization.Serializable

/**
 * Omitted fields decode to Raise and 100.
 */
@Serializable
data class TrgTimeout(
    override var slope: SlopeType = SlopeType.Raise,
    override var idleTime: Long = 100L
) : IScopeTriggerTimeout
