/*
 * Builds the editor's key rows: one source-variable key per channel, binary operators with
 * brackets, digits split five and five with '.', then unary functions. allKeys adds the two sign
 * operators, which have no row of their own, and separate sorts allKeys by a KeyRule.
 */
package com.brinodex.plugin.math

/**
 * Keyboard layout of the math expression editor, grouped by row.
 */
class KeyGroup(val channels: Int = 2) {

    val keyChannels: List<Key.TokenKey> = (0 until channels).map { i -> Key.TokenKey(Variable.SourceVariable(i)) }
    val keyboard: List<List<Key>> = listOf(
            keyChannels,
            Key.keyBiOperators + listOf(Key.keyLB, Key.keyRB),
            Key.keyDigits.subList(0, 5) + '.'.toKey(),
            Key.keyDigits.subList(5, 10),
            UniOperator.uniFunctions.map { u -> Key.TokenKey(u) }
    )

    val allKeys: List<Key> = keyboard.flatten() + listOf<Operator>(
            UniOperator.POSitive,
            UniOperator.NEGative
    ).map { Key.TokenKey(it) }


    fun separate(rule: KeyRule): Pair<List<Key>, List<Key>> {
        return allKeys
                .groupBy {
                    rule.checkKey(it)
                }.run {
                    // getValue throws NoSuchElementException when every key lands on one side, so
                    // the rule must accept at least one key and refuse another.
                    getValue(true) to getValue(false)
                }
    }

    fun accept(rule: KeyRule): List<Key> = separate(rule).first

    fun refuse(rule: KeyRule): List<Key> = separate(rule).second

}
