/*
 * Lists trigger modifiers, with Auto as number 0 and Normal as number 1 by declaration order.
 */
package com.brinodex.instr.scope.trigger

/**
 * 自动，正常
 * */
enum class ScopeTriggerModifier : DescriptionNumber {
    Auto, Normal;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
