/*
 * Adds character checks to TokenRule; checkKey sends each key kind to its check.
 */
package com.brinodex.plugin.math

interface KeyRule : TokenRule {
    fun check(c: Char): Boolean

    fun checkKey(key: Key): Boolean = when (key) {
        is Key.TokenKey -> check(key.token)
        is Key.CharKey -> check(key.char)
    }
}
