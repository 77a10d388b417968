/*
 * CAN input choices; number follows declaration order, so reordering constants renumbers them.
 */
package com.brinodex.instr.scope.trigger

enum class CanInputType : DescriptionNumber {
    CAN_H, CAN_L, TX, RX;

    override val number: Int
        get() = ordinal
    override val description: String
        get() = name
}
