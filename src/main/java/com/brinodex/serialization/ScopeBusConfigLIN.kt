/*
 * Holds mutable LIN bus decode settings behind IScopeBusConfigLIN, made serializable through
 * kotlinx.serialization so a stored configuration can be encoded and decoded.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.decode.IScopeBusConfigLIN
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.decode.LINWhen
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import kotlinx.serialization.Serializable

/**
 * Constructor defaults let decoding accept input missing any property, for example an absent
 * baudConfig becomes BaudConfig(19200, BaudType.Common, 2).
 */
@Serializable
class ScopeBusConfigLIN(
    override var stype: LINSType = LINSType.High,
    override var _when: LINWhen = LINWhen.Sync,
    override var id: String = "00",
    override var idAndDataId: String = "00",
    override var dlc: String = "0",
    override var data: String = "0000",
    override var source: Int = 0,
    override var baudConfig: BaudConfig = BaudConfig(19200, BaudType.Common, 2)
) : IScopeBusConfigLIN
