/*
 * Lists which trigger property changed, as carried by each TriggerChangeEvent.
 */
package com.brinodex.instr.scope.trigger

enum class TriggerChangeType{
    Source,Modifier,Single,SingleCommand,
    Type,Level,HoldOff,Time,Coupling,
    EdgeNum
}
