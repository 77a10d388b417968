package com.brinodex.plugin.math

/**
 * Matches tokens listed in objects or accepted by rule; the default rule rejects all.
 */
class CompositeRule(objects: Array<Token>, private val rule: (Token) -> Boolean = { false }) : TokenRule {
    private val ob: Array<Token> = objects

    override fun check(token: Token): Boolean {
        return (ob.contains(token) || rule(token))
    }
}
