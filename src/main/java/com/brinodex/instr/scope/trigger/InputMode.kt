/*
 * Lists input modes numbered by declaration order; isEdge is true only for Rise and Fall.
 */
package com.brinodex.instr.scope.trigger

enum class InputMode : DescriptionNumber {
    H, L, X, Rise, Fall;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name

    val isEdge: Boolean
        get() = this == Rise || this == Fall
}
