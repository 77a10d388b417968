/*
 * Read or write, used by the I2C trigger's direction setting.
 */
package com.brinodex.instr.scope.trigger

enum class I2cDirection {
    Read, Write;
}
