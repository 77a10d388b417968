/*
 * Holds three serializable 64-bit words, convertible to and from a Triple, and exposes 32-bit Int
 * slices of them.
 */
package com.brinodex.instr.scope.trigger

import com.brinodex.util.toBinaryString
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class DataBitset(
    val valueHigh: Long,
    val valueLow: Long,
    val withX: Long
) {
    constructor(p: Triple<Long, Long, Long>) : this(p.first, p.second, p.third)

    fun info() = "value1: 0b${valueHigh.toBinaryString()}, value2: 0b${valueLow.toBinaryString()}, withX: 0b${withX.toBinaryString()}"

    fun toPack3() = Triple(valueHigh, valueLow, withX)

    /**
     * toInt keeps only the low 32 bits of valueHigh and drops its upper half; dataLow does the
     * same to valueLow.
     */
    @Transient
    val dataHigh: Int
        get() = valueHigh.toInt()

    @Transient
    val dataLow: Int
        get() = valueLow.toInt()

    /**
     * withX is split in two: shr 32 gives the upper half and toInt gives the lower half. For
     * example, 0x1_00000002 gives withXHigh 1 and withXLow 2.
     */
    @Transient
    val withXHigh: Int
        get() = (withX shr 32).toInt()

    @Transient
    val withXLow: Int
        get() = withX.toInt()
}
