/*
 * Declares the settings of a timeout trigger with level support: the watched slope and the idle
 * time.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerTimeout : IScopeTriggerImplement,LevelSupport {
    override val type: ScopeTriggerType
        get() = ScopeTriggerType.Timeout

    var slope: SlopeType
    var idleTime: Long
}
