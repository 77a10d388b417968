/*
 * Names the trigger kinds; each trigger interface here reports its kind through one of these.
 */
package com.brinodex.instr.scope.trigger

enum class ScopeTriggerType {
    Edge, Video, Pulse, Slope, Runt, Windows, Timeout, NthEdge, Logic, Rs232, I2c, Spi, Can, Lin, S1, S2
}
