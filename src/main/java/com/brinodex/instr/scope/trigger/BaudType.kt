/*
 * Kind of baud rate setting; BaudConfig stores one of these.
 */
package com.brinodex.instr.scope.trigger

enum class BaudType {
    Common,Custom
}
