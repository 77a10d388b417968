/*
 * Holds mutable CAN bus decode settings behind IScopeBusConfigCAN so kotlinx.serialization can
 * encode and decode them; each constructor property has a default, so an empty constructor call or
 * sparse input still yields a complete configuration.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.IScopeBusConfigCAN
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import kotlinx.serialization.Serializable

/**
 * During decoding, any property missing from the input takes the default shown here. Unless the
 * format enables encodeDefaults, properties still equal to their defaults are left out when
 * encoding.
 */
@Serializable
class ScopeBusConfigCAN(
    override var stype: CANSType = CANSType.CAN_H,
    override var _when: CANWhen = CANWhen.FStart,
    override var remoteId: String = "00000000",
    override var dataId: String = "00000000",
    override var rAndDId: String = "00000000",
    override var idAndDataId: String = "00000000",
    override var dlc: String = "0",
    override var data: String = "",
    override var source: Int = 0,
    override var baudConfig: BaudConfig = BaudConfig(
        125000L,
        BaudType.Common,
        4
    )
) : IScopeBusConfigCAN
