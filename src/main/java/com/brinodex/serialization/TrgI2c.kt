/*
 * Stores an I2C trigger's settings as a mutable record that implements IScopeTriggerI2c and can be
 * encoded and decoded with kotlinx.serialization.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.DataBitset
import com.brinodex.instr.scope.trigger.I2cAddrBits
import com.brinodex.instr.scope.trigger.I2cByteLength
import com.brinodex.instr.scope.trigger.I2cCondition
import com.brinodex.instr.scope.trigger.I2cDirection
import com.brinodex.instr.scope.trigger.IScopeTriggerI2c
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that lacks a field still builds an instance; the
 * addr and data defaults differ only in DataBitset's third argument.
 */
@Serializable
internal data class TrgI2c(
    override var condition: I2cCondition = I2cCondition.Start,
    override var addrBits: I2cAddrBits = I2cAddrBits.Seven,
    override var addr: DataBitset = DataBitset(0, 0, 0xFFFF_FFFF),
    override var direction: I2cDirection = I2cDirection.Read,
    override var byteLength: I2cByteLength = I2cByteLength.One,
    override var data: DataBitset = DataBitset(0, 0, 0),
) : IScopeTriggerI2c
