/*
 * Accepts a token listed at construction or one the predicate accepts; the default predicate
 * rejects every token.
 */
package com.brinodex.plugin.math

class CompositeRule(vararg objects: Token, private val predicate: (Token) -> Boolean = { false }) : TokenRule {
    private val ob: Array<out Token> = objects

    override fun check(token: Token): Boolean {
        return (ob.contains(token) || predicate(token))
    }
}
