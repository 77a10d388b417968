/*
 * Holds trigger settings and the LIN and CAN bus settings as one immutable value that
 * kotlinx.serialization can encode and decode.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.SlopeType
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that lacks some fields,
 * and a no-argument call gives a complete configuration. Changes go through copy, which leaves the
 * original untouched. The LIN and CAN BaudConfig defaults differ only in their first and last
 * arguments: 19200 and 2 for LIN, and 500000 and 6 for CAN.
 */
@Serializable
data class TriggerConfig(
    val triggerType: ScopeTriggerType = ScopeTriggerType.Edge,
    val triggerSource: Int = 0,
    val triggerEdgeSlope: SlopeType = SlopeType.Raise,
    val coupling: ScopeTriggerCoupling = ScopeTriggerCoupling.DC,
    val triggerLevel: Int = 150,
    val s1Switch: Boolean = false,
    val s1Type: BusType = BusType.CAN,
    val s1LinSource: Int = 0,
    val s1LINSType: LINSType = LINSType.High,
    val s1LinBaudConfig: BaudConfig = BaudConfig(19200, BaudType.Common, 2),
    val s1CanSource: Int = 0,
    val s1CANSType: CANSType = CANSType.CAN_H,
    val s1CanBaudConfig: BaudConfig = BaudConfig(500000, BaudType.Common, 6),
    val busLevel: Int = 150
)
