/*
 * Lists slope directions Raise, Fall and Dual, numbered 0 to 2 by declaration order.
 */
package com.brinodex.instr.scope.trigger

enum class SlopeType : DescriptionNumber {
    Raise, Fall, Dual;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
