/*
 * Holds one CAN trigger configuration as a kotlinx.serialization value implementing
 * IScopeTriggerCan, so the settings can be stored and restored.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.CanByteLength
import com.brinodex.instr.scope.trigger.CanInputType
import com.brinodex.instr.scope.trigger.Cancondition
import com.brinodex.instr.scope.trigger.CanconditionType
import com.brinodex.instr.scope.trigger.DataBitset
import com.brinodex.instr.scope.trigger.IDFormat
import com.brinodex.instr.scope.trigger.IScopeTriggerCan
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills in any field missing from the input. The two
 * DataBitset defaults differ only in their third argument: 0xffffffff for the ID and 0 for the
 * data. Because the properties are var, equality and hashCode change after mutation.
 */
@Serializable
data class TrgCan(
    override var inputType: CanInputType = CanInputType.CAN_H,
    override var samplePoint: Long = 5,
    override var baud: BaudConfig = BaudConfig(1000000, BaudType.Common, 0),
    override var condition: Cancondition = Cancondition.Start,
    override var conditionType: CanconditionType = CanconditionType.Data,
    override var conditionIDFormat: IDFormat = IDFormat.Standard,
    override var conditionIDData: DataBitset = DataBitset(0,0,0xffffffff),
    override var byteLength: CanByteLength = CanByteLength.One,
    override var dataData: DataBitset = DataBitset(0,0,0)
): IScopeTriggerCan
