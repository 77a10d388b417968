/*
 * Pairs a changed trigger with the kind of change; data class equality compares both.
 */
package com.brinodex.instr.scope.trigger

data class TriggerChangeEvent (
        val trigger: IScopeTrigger,
        val type:TriggerChangeType
)
