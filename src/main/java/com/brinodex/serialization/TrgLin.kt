/*
 * Holds a LIN trigger's baud, condition, ID and data settings as a mutable kotlinx-serializable
 * data class that implements IScopeTriggerLin, so a trigger setup can be encoded and decoded.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.DataBitset
import com.brinodex.instr.scope.trigger.IScopeTriggerLin
import com.brinodex.instr.scope.trigger.LinCondition
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that omits a field uses that default instead of
 * failing.
 */
@Serializable
data class TrgLin(
    override var baud: BaudConfig = BaudConfig(600, BaudType.Common, 0),
    override var condition: LinCondition = LinCondition.Break,
    override var conditionID: DataBitset = DataBitset(0, 0, 0xFFFFFFFF),
    override var conditionData: DataBitset = DataBitset(0, 0, 0)
) : IScopeTriggerLin
