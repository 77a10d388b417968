/*
 * I2C trigger conditions. Each number is the enum ordinal, so reordering the entries changes every
 * number.
 */
package com.brinodex.instr.scope.trigger

enum class I2cCondition : DescriptionNumber {
    Start,
    Restart,
    Stop,
    AckLost,
    Addr,
    Data,
    AddrData,
    ;

    override val number get() = ordinal
    override val description get() = name
}
