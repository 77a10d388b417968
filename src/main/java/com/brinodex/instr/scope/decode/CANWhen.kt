/*
 * Choices held in the CAN bus config's _when field.
 */
package com.brinodex.instr.scope.decode

enum class CANWhen{
    FStart, RemoteID, DataID, RAndDID, IDAndData, WrongF, AllErr, ACKErr, OverLoad
}
