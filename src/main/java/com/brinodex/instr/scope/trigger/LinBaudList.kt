/*
 * Lists LIN baud presets in ascending order, each with its rate in bits per second and a display
 * label.
 */
package com.brinodex.instr.scope.trigger

enum class LinBaudList(val value: Long, val str: String) {
    B600(600L, "600bps"),
    B1200(1200L, "1200bps"),
    B2400(2400L, "2400bps"),
    B4800(4800L, "4800bps"),
    B9600(9600L, "9600bps"),
    B19200(19200L, "19.2kbps"),
}
