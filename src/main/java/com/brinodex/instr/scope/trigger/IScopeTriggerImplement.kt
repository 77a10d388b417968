/*
 * Common base for trigger kinds, each reporting its ScopeTriggerType.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerImplement {
    val type: ScopeTriggerType
}
