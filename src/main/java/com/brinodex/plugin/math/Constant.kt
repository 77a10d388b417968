/*
 * A numeric operand kept as its text, which also serves as its displayed info and its equality
 * key.
 */
package com.brinodex.plugin.math

class Constant(val value: String = "",
               override val priority: Int = 0) : Operand {
    override val info: String
        get() = value

    override fun equals(other: Any?): Boolean = other is Constant && other.value == value

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + priority
        return result
    }

    /**
     * Parses the text on each call, so text that is not a number throws.
     */
    fun floatValue(): Float = value.toFloat()
}
