/*
 * I2C trigger settings with type fixed to I2c. Address and data patterns are DataBitset values,
 * and addrBits gives the address width.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerI2c : IScopeTriggerImplement, LevelSupport {
    override val type get() = ScopeTriggerType.I2c
    var condition: I2cCondition
    var addrBits: I2cAddrBits
    var addr: DataBitset
    var direction: I2cDirection
    var byteLength: I2cByteLength
    var data: DataBitset
}
