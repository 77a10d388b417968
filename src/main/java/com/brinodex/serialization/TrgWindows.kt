/*
 * Holds a scope trigger's window settings as a mutable, serializable data class implementing
 * IScopeTriggerWindows, with defaults Enter, Positive and 100.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerWindows
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.WindowsTimeCondition
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills any field missing from the input with its default value.
 */
@Serializable
data class TrgWindows(
    override var timeCondition: WindowsTimeCondition = WindowsTimeCondition.Enter,
    override var polarity: Polarity = Polarity.Positive,
    override var timeValue: Long = 100
) : IScopeTriggerWindows
