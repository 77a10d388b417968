/*
 * Lists RS-232 trigger conditions, numbered by declaration order and described by constant name.
 */
package com.brinodex.instr.scope.trigger

enum class Rs232Condition : DescriptionNumber {
    Start, Error, ChkError, Data;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
