/*
 * Declares the settings of an RS-232 trigger with level support, and works out the active baud
 * rate from either a custom value or a preset entry.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerRs232 : IScopeTriggerImplement, LevelSupport {
    override val type: ScopeTriggerType get() = ScopeTriggerType.Rs232

    var polarity: Polarity
    var condition: Rs232Condition
    var baud: BaudConfig
    var stopBit: Rs232StopBit
    var errorParity: Rs232ErrorParity
    var chkErrorParity: Rs232ErrorParity
    var dataBits: Rs232DataBits
    var data: DataBitset


    /**
     * Custom uses baud.value directly; otherwise baud.index picks by position in Rs232BaudList's
     * declaration order, so index 1 gives 115200.
     */
    val baudValue: Long
        get() = if (baud.type == BaudType.Custom) {
            baud.value
        } else Rs232BaudList.values().toList()[baud.index].value

}
