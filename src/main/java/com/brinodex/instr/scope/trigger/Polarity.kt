/*
 * Lists signal polarities with sign symbols; Positive is number 0 and Negative is number 1.
 */
package com.brinodex.instr.scope.trigger

enum class Polarity(val str: String) : DescriptionNumber {
    Positive("+"), Negative("-");

    override val number: Int
        get() = ordinal

    override val description: String
        get() = name
}
