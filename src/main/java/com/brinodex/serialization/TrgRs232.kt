/*
 * Describes the settings of an RS-232 scope trigger as a kotlinx.serialization data class whose
 * mutable properties implement IScopeTriggerRs232, so a trigger setup can be encoded and decoded.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.DataBitset
import com.brinodex.instr.scope.trigger.IScopeTriggerRs232
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.Rs232Condition
import com.brinodex.instr.scope.trigger.Rs232DataBits
import com.brinodex.instr.scope.trigger.Rs232ErrorParity
import com.brinodex.instr.scope.trigger.Rs232StopBit
import kotlinx.serialization.Serializable

/**
 * Every property has a default: a new instance starts at 9600 baud, one stop bit, no error parity
 * and eight data bits. When decoding, any property missing from the input takes its default.
 */
@Serializable
data class TrgRs232(
    override var polarity: Polarity = Polarity.Positive,
    override var condition: Rs232Condition = Rs232Condition.Start,
    override var baud: BaudConfig = BaudConfig(9600, BaudType.Common, 0),
    override var stopBit: Rs232StopBit = Rs232StopBit.One,
    override var errorParity: Rs232ErrorParity = Rs232ErrorParity.None,
    override var chkErrorParity: Rs232ErrorParity = Rs232ErrorParity.Odd,
    override var dataBits: Rs232DataBits = Rs232DataBits.Eight,
    override var data: DataBitset = DataBitset(0, 0, 0xFFFFFFFF),
) : IScopeTriggerRs232
