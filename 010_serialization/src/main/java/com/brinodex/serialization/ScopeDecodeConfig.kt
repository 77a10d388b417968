package com.brinodex.serialization

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.IScopeDecodeConfig
import kotlinx.serialization.Serializable

/**
 * Fields absent from decoded data take these defaults, including fresh CAN and LIN bus configs.
 */
@Serializable
class ScopeDecodeConfig(
    var switch: Boolean = false,
    var number: Int = 0,
    var type: BusType = BusType.LIN,
    var s1Offset: Int = 300,
    var s2Offset: Int = 350,
    override val can: ScopeBusConfigCAN = ScopeBusConfigCAN(),
    override val lin: ScopeBusConfigLIN = ScopeBusConfigLIN(),
) : IScopeDecodeConfig
