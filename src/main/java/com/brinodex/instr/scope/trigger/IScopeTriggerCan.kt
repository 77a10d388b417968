/*
 * CAN trigger settings with type fixed to Can: input type, sample point, baud, and a condition
 * whose ID and data patterns are DataBitset values.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerCan : IScopeTriggerImplement, LevelSupport {
    override val type get() = ScopeTriggerType.Can
    var inputType: CanInputType
    var samplePoint: Long
    var baud: BaudConfig
    var condition: Cancondition
    var conditionType: CanconditionType

    var conditionIDFormat: IDFormat
    var conditionIDData: DataBitset

    var byteLength: CanByteLength
    var dataData: DataBitset

    fun getBaudValue(): Long {
        // A Custom baud returns its own value. Otherwise index picks a CanBaudList entry in
        // declaration order, and an out-of-range index throws.
        return if (baud.type == BaudType.Custom) baud.value else CanBaudList.values().toList()[baud.index].value
    }
}
