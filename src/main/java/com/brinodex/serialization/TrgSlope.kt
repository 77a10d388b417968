/*
 * Stores a scope slope trigger's settings as a mutable kotlinx-serializable record that implements
 * IScopeTriggerSlope.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerSlope
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.instr.scope.trigger.TimeCondition
import kotlinx.serialization.Serializable

/**
 * Defaults mean that an empty constructor or missing serialized fields yield MoreThan, Raise and
 * 100.
 */
@Serializable
data class TrgSlope(
    override var timeCondition: TimeCondition = TimeCondition.MoreThan,
    override var slope: SlopeType = SlopeType.Raise,
    override var timeValue: Long = 100L,
) : IScopeTriggerSlope {
}
