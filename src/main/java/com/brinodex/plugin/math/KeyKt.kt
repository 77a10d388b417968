/*
 * Key helpers: Char.toKey wraps a character as a CharKey, and text and info join keys into
 * readable accept and refuse lists.
 */
@file:JvmName("KeyKt")

package com.brinodex.plugin.math

val Dash100 = "-".repeat(100)

fun Char.toKey() = Key.CharKey(this)


private fun toOperator(c: Char): Operator? =
        when (c) {
            in listOf('+') -> BiOperator.PLUS
            in listOf('-') -> BiOperator.MINUS
            else -> null
        }

fun Iterable<Key>.text() = joinToString { it.info() }


fun Pair<List<Key>, List<Key>>.info() = "ACCEPT: ${first.text()}" + "\tREFUSE: ${second.text()}"
