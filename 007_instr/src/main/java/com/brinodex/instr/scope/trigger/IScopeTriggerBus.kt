package com.brinodex.instr.scope.trigger

import com.brinodex.instr.scope.lite.IScopeTriggerLite

val IScopeTriggerLite.scl: Int
    get() = multiSource.first

val IScopeTriggerLite.sda: Int
    get() = multiSource.second

/**
 * Throws ClassCastException unless levels[scl] is a VoltageLevel2; the same holds for sda.
 */
val IScopeTriggerLite.sclVoltage: String
    get() = (levels[scl] as VoltageLevel2).pixToPVolt()

val IScopeTriggerLite.sdaVoltage: String
    get() = (levels[sda] as VoltageLevel2).pixToPVolt()
