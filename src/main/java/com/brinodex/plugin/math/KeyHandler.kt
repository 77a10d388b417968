/*
 * Turns key presses into an InfixExpression. Tokens go straight into the expression, while digits
 * and '.' collect in a character cache that becomes a Constant once a token is pressed or the
 * expression is taken. The rule property uses the cache and the expression's own rules to decide
 * which key may come next. fromString replays a space-separated expression through the same press
 * path and uses that rule to tell binary plus and minus from unary.
 */
package com.brinodex.plugin.math

import java.util.LinkedList

class KeyHandler {
    private val infix = InfixExpression()
    /**
     * Digits of the number being typed; they stay out of infix until flushed, so the number can
     * still grow or shrink.
     */
    private val valueCache: LinkedList<Char> = LinkedList()
    val cache: String
        get() = valueCache.joinToString("")

    internal fun popCache(): String {
        // apply returns the string built before the clear, so the caller gets the pending digits
        // and the cache ends empty.
        return cache.apply { valueCache.clear() }
    }

    fun press(token: Token) {
        when {
            token == Other.CLEAR -> clear()
            token == Other.BACKSPACE -> {
                backspace()
            }
            // A pending number is flushed first, so pressing 1, 2 then + adds the constant made
            // from "12" before PLUS.
            valueCache.isEmpty() -> infix.add(token)
            else -> {
                infix.add(createConstant(popCache()))
                infix.add(token)
            }
        }
    }

    fun press(c: Char) {
        // Any other character throws IllegalArgumentException, which also propagates out of
        // fromString for an unrecognised word holding such a character.
        require(c == '.' || c in '0'..'9')
        valueCache.add(c)
    }

    fun press(key: Key) {
        when (key) {
            is Key.TokenKey -> press(key.token)
            is Key.CharKey -> press(key.char)
        }
    }

    fun backspace() {
        when {
            // A pending digit is removed before anything in infix, so backspace first shortens the
            // number being typed.
            valueCache.isNotEmpty() -> valueCache.removeLast()
            !infix.isEmpty() -> infix.removeLast()
        }
    }

    /**
     * A cache such as "3." fails verifyFloatString, so the result is OperandInvalid without asking
     * infix.
     */
    fun validate(channels: Collection<Int>): ValidationResult =
            if (valueCache.isEmpty())
                infix.validate(channels)
            else if (verifyCacheConstant())
                infix.validate(channels, true)
            else ValidationResult.OperandInvalid


    fun clear() {
        valueCache.clear()
        infix.removeAll()
    }

    val rule
        get(): KeyRule =
                object : KeyRule {
                    override fun check(c: Char): Boolean {
                        return when {
                            valueCache.isNotEmpty() -> {
                                // With digits pending, '.' is allowed once, and a digit is allowed
                                // if the extended text still parses, e.g. "1." plus '5' gives
                                // "1.5".
                                if (c == '.') !valueCache.contains('.')
                                else verifyCacheConstant(c)
                            }
                            else -> {
                                // A new number may start only where infix accepts a constant, and
                                // never with '.'.
                                updateRule().acceptConstant() && c != '.'
                            }
                        }
                    }

                    override fun check(token: Token) = when {
                        valueCache.isEmpty() ->
                            updateRule().check(token)

                        // A pending number must be complete and acceptable to infix before a token
                        // may follow it; otherwise every token is refused.
                        verifyCacheConstant() ->
                            updateRule().acceptConstant() && infix.operatorBackRule().check(token)

                        else -> false
                    }
                }


    /**
     * Checks that the cached digits (plus [c], if given) parse as a float
     * and neither start nor end with '.'.
     */
    private fun verifyCacheConstant(c: Char? = null): Boolean {
        val txt = if (c == null) cache else cache + c
        return verifyFloatString(txt)
    }

    private fun verifyFloatString(txt: String): Boolean {
        return txt.toFloatOrNull() != null && !(txt.startsWith('.') || txt.endsWith('.'))
    }

    private fun updateRule() = infix.updateRule()

    /**
     * Flushes the pending number into infix and returns that same instance.
     */
    fun makeInfixExpression(): InfixExpression {
        if (valueCache.isNotEmpty()) {
            infix.add(createConstant(popCache()))
        }
        return infix
    }


    fun getTokens() = infix.tokens().toMutableList().apply {
        // Unlike makeInfixExpression, this adds the pending number to a copy of the list and
        // leaves the cache as it is.
        if (valueCache.isNotEmpty()) add(createConstant(cache))
    }

    /**
     * Reverses a flush: the trailing constant's characters go back into the cache, so editing
     * continues digit by digit.
     */
    fun fillCacheByLastConstant() {
        if (infix.last() is Constant) {
            val cachedConstant = infix.removeLast() as Constant
            cachedConstant.value.forEach { valueCache.add(it) }
        }
    }

    companion object {
        fun fromString(strExp: String): KeyHandler? {
            if (strExp.isEmpty())
                return null

            val handle = KeyHandler()
            //<channel> ::= "CH1" | "CH2" | "CH3" | "CH4"
            //<uniFunction> ::= "Diff(" | "Intg(" | "Sqrt("

            strExp.split(" ").forEach {
                when (it) {
                    in listOf("(") -> handle.press(Brackets.LEFT)
                    in listOf(")") -> handle.press(Brackets.RIGHT)
                    in listOf("*") -> handle.press(BiOperator.MULTIPLY)
                    in listOf("/") -> handle.press(BiOperator.DIVIDE)
                    in listOf("+") ->
                        if (handle.rule.checkKey(Key.TokenKey(BiOperator.PLUS))) {
                            handle.press(BiOperator.PLUS)
                        } else
                            handle.press(UniOperator.POSitive)
                    in listOf("-") ->
                        if (handle.rule.checkKey(Key.TokenKey(BiOperator.MINUS))) {
                            handle.press(BiOperator.MINUS)
                        } else
                            handle.press(UniOperator.NEGative)

                    in listOf("CH1", "CH2", "CH3", "CH4") ->
                        handle.press(Variable.SourceVariable(it.last().code - '1'.code))

                    in listOf("Diff(") -> handle.press(UniOperator.DIFFerential)
                    in listOf("Intg(") -> handle.press(UniOperator.INTeGrate)
                    in listOf("Sqrt(") -> handle.press(UniOperator.SQuareRooT)
                    else -> {
                        // constant, pressed char by char; only digits and '.' are accepted
                        it.forEach { c -> handle.press(c) }
                    }
                }
            }
            return handle
        }
    }
}
