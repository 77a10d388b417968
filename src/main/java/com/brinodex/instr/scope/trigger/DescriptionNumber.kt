/*
 * Pairs a number with a description; info() renders them as description(number).
 */
package com.brinodex.instr.scope.trigger

interface DescriptionNumber {
    val description: String
    val number: Int
    fun info() = "${description}($number)"
}
