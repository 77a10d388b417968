/*
 * I2C address widths, each carrying its bit count as value.
 */
package com.brinodex.instr.scope.trigger

enum class I2cAddrBits(val value: Int) {
    Seven(7),
    Eight(8),
    Ten(10),
    ;
}
