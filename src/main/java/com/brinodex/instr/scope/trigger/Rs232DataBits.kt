/*
 * Lists RS-232 data widths where value is the bit count, so Five is number 0 with value 5.
 */
package com.brinodex.instr.scope.trigger

enum class Rs232DataBits(val value: Int) : DescriptionNumber {
    Five(5), Six(6), Seven(7), Eight(8);

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
