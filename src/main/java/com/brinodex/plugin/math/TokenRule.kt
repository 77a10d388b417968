package com.brinodex.plugin.math

/**
 * Decides whether a token may be entered next.
 */
interface TokenRule {
    fun check(token: Token): Boolean
}
