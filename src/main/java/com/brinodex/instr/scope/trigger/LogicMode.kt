/*
 * Lists logic modes, numbered by declaration order and described by constant name.
 */
package com.brinodex.instr.scope.trigger

enum class LogicMode : DescriptionNumber {
    AND, OR, XOR, XNOR;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
