/*
 * Bus protocols that a decode config's type can select.
 */
package com.brinodex.instr.scope.decode

enum class BusType {
    LIN, CAN
}
