/*
 * Stores scope trigger logic settings as a kotlinx-serializable data class implementing
 * IScopeTriggerLogic, with a default for every property so decoding tolerates missing fields.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerLogic
import com.brinodex.instr.scope.trigger.InputMode
import com.brinodex.instr.scope.trigger.LogicMode
import com.brinodex.instr.scope.trigger.OutputMode
import kotlinx.serialization.Serializable

/**
 * Each property is a var override, so code holding the IScopeTriggerLogic interface can change
 * settings in place.
 */
@Serializable
data class TrgLogic(

    override var logicMode: LogicMode = LogicMode.AND,
    override var ch1InputMode: InputMode = InputMode.H,
    override var ch2InputMode: InputMode = InputMode.H,
    override var outputMode: OutputMode = OutputMode.GoesTrue,
    override var timeValue: Long = 100,

    ) : IScopeTriggerLogic
