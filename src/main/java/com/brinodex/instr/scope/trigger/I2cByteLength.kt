/*
 * I2C byte-length enum whose only value is One.
 */
package com.brinodex.instr.scope.trigger

enum class I2cByteLength { One }
