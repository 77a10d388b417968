/*
 * LIN trigger settings with type fixed to Lin: a baud setting plus ID and data patterns for its
 * condition.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerLin : IScopeTriggerImplement, LevelSupport {
    override val type get() = ScopeTriggerType.Lin
    var baud: BaudConfig
    var condition: LinCondition
    var conditionID: DataBitset
    var conditionData: DataBitset

    fun getBaudValue(): Long {
        // Custom uses baud.value; otherwise baud.index selects from LinBaudList.
        return if (baud.type == BaudType.Custom) baud.value else LinBaudList.values().toList()[baud.index].value
    }
}
