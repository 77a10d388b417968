/*
 * Lists LIN trigger conditions, numbered by declaration order and described by constant name.
 */
package com.brinodex.instr.scope.trigger

enum class LinCondition : DescriptionNumber {
    Break, ID, IDData, DataError;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
