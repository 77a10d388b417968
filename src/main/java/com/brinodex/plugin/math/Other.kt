/*
 * Lists editing tokens whose info is their display text; they have no priority.
 */
package com.brinodex.plugin.math

internal enum class Other(val value: String = "", override val priority: Int = -1) : Token {
    CLEAR("C"), BACKSPACE("<-");

    override val info: String get() = value
}
