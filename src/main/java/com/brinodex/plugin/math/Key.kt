/*
 * Wraps either an expression token or a single character as a key labelled by info(), with
 * equality and hashing taken from the wrapped value so equal tokens or characters give equal keys.
 * The companion object builds ready-made keys for every BiOperator and UniOperator value, the ten
 * digits, both brackets and the dot.
 */
package com.brinodex.plugin.math

sealed class Key {
    abstract fun info(): String

    override fun toString(): String {
        return info()
    }

    class TokenKey(val token: Token) : Key() {
        override fun info(): String {
            return token.info
        }

        override fun equals(other: Any?): Boolean {
            // Only another TokenKey can be equal, so a TokenKey and a CharKey never match, even
            // with the same label.
            return other is TokenKey && other.token == token
        }

        override fun hashCode(): Int {
            return token.hashCode()
        }
    }

    class CharKey(val char: Char) : Key() {
        override fun info(): String {
            return char.toString()
        }

        override fun equals(other: Any?): Boolean {
            return other is CharKey && other.char == char
        }

        override fun hashCode(): Int {
            return char.hashCode()
        }
    }

    companion object {
        /**
         * Built once with the companion object, in the order values() returns them.
         */
        val keyBiOperators = BiOperator.values().map { TokenKey(it) }
        val keyDigits = ('0'..'9').map { CharKey(it) }
        val KeyUniOperators = UniOperator.values().map { TokenKey(it) }
        val keyLB = TokenKey(Brackets.LEFT)
        val keyRB = TokenKey(Brackets.RIGHT)
        val KeyDot = CharKey('.')
    }
}
