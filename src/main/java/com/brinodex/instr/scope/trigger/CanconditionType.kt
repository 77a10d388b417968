/*
 * CAN frame types; number and description come from the ordinal and the name.
 */
package com.brinodex.instr.scope.trigger

enum class CanconditionType : DescriptionNumber {
    Data, Remote, Error, Overload;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name


}
