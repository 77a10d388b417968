/*
 * Choices held in the CAN bus config's stype field.
 */
package com.brinodex.instr.scope.decode

enum class CANSType{
    CAN_H, CAN_L, H_L, L_H, RX, TX
}
