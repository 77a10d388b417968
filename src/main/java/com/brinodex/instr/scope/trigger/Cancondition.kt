/*
 * CAN trigger conditions; number is the ordinal, so reordering constants renumbers them.
 */
package com.brinodex.instr.scope.trigger

enum class Cancondition : DescriptionNumber {
    Start, Type, ID, Data, IDData, End, Lost, Error;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
