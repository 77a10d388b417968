/*
 * Stores a scope trigger's runt settings as a serializable, mutable value that implements
 * IScopeTriggerRunt.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerRunt
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.TimeCondition
import kotlinx.serialization.Serializable

/**
 * Because each property has a default, decoding fills any absent field with MoreThan, Positive or
 * 100.
 */
@Serializable
data class TrgRunt(
    override var timeCondition: TimeCondition = TimeCondition.MoreThan,
    override var polarity: Polarity = Polarity.Positive,
    override var timeValue: Long = 100
) : IScopeTriggerRunt
