/*
 * Preset LIN bit rates; IScopeBusConfigLIN indexes values() by baudConfig.index, so order matters.
 */
package com.brinodex.instr.scope.decode

enum class DecodeLinBaudList(val value:Long, val str:String) {
    B2400(2400, "2.4kb/s"),
    B9600(9600, "9.6kb/s"),
    B19200(19200, "19.2kb/s"),
}
