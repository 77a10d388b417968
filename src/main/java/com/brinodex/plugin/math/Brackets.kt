/*
 * Parenthesis tokens: the left one has priority 0 and the right one has priority 6.
 */
package com.brinodex.plugin.math

enum class Brackets(val value: String = "", override val priority: Int = 0) : Token {
    LEFT("(", 0), RIGHT(")", 6);

    override val info: String
        get() = value
}
