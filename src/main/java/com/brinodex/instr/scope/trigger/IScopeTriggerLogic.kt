/*
 * Logic trigger settings with type fixed to Logic: a mode, input modes for ch1 and ch2, an output
 * mode and a time value.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerLogic : IScopeTriggerImplement, LevelSupport {
    override val type get() = ScopeTriggerType.Logic
    var logicMode: LogicMode

    var ch1InputMode: InputMode
    var ch2InputMode: InputMode

    var outputMode: OutputMode
    var timeValue: Long
}
