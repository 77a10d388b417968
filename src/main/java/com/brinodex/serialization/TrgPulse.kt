/*
 * Holds one pulse trigger setting as a mutable data class that implements IScopeTriggerPulse and
 * can be encoded and decoded with kotlinx.serialization.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerPulse
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.TimeCondition
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that omits a field uses that default; an empty
 * object decodes to LessThan, Positive, DC and 1000.
 */
@Serializable
data class TrgPulse(
    override var timeCondition: TimeCondition = TimeCondition.LessThan,
    override var polarity: Polarity = Polarity.Positive,
    override var coupling: ScopeTriggerCoupling = ScopeTriggerCoupling.DC,
    override var timeValue: Long = 1000L
) : IScopeTriggerPulse
