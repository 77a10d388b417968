/*
 * Holds one bus-decode setting as a serializable IScopeDecodeConfig: a mutable switch, number, bus
 * type and two offsets, plus CAN and LIN sub-configs that are assigned once.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.IScopeDecodeConfig
import kotlinx.serialization.Serializable

@Serializable
class ScopeDecodeConfig(
    override var switch: Boolean = false,
    override var number: Int = 0,
    override var type: BusType = BusType.LIN,
    override var s1Offset: Int = 300,
    override var s2Offset: Int = 350,
    override val can: ScopeBusConfigCAN = ScopeBusConfigCAN(),
    override val lin: ScopeBusConfigLIN = ScopeBusConfigLIN(),
) : IScopeDecodeConfig
