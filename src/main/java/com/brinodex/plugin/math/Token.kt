package com.brinodex.plugin.math

/**
 * One element of a math expression: an operand, an operator, a bracket or a key such as CLEAR.
 * priority orders operators when the infix form is turned to postfix; info is the displayed text.
 */
interface Token {
    val priority: Int
    val info: String
}
