/*
 * Extension properties read the two values of multiSource as scl and sda, then index levels with
 * each one and format that entry through pixToPVolt.
 */
package com.brinodex.instr.scope.trigger

import com.brinodex.instr.scope.lite.IScopeTriggerLite

val IScopeTriggerLite.scl: Int
    get() = multiSource.first

val IScopeTriggerLite.sda: Int
    get() = multiSource.second

val IScopeTriggerLite.sclVoltage: String
    get() = levels[scl].pixToPVolt()

val IScopeTriggerLite.sdaVoltage: String
    get() = levels[sda].pixToPVolt()
