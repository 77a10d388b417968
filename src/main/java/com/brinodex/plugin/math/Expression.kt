/*
 * Small helpers that create, recognise and unwrap Constant tokens, plus a comma-joined dump of
 * token info.
 */
package com.brinodex.plugin.math

fun createConstant(value: String): Operand = Constant(value)

fun isConstant(operand: Token?): Boolean = operand is Constant

/**
 * Returns null for any token that is not a Constant, including null.
 */
fun getConstantContent(operand: Token?): String? =
        if (isConstant(operand)) (operand as Constant).value else null

fun TokenRule.acceptConstant(): Boolean {
    return check(createConstant("."))
}

fun List<Token>.info(): String {
    return joinToString { it.info }
}
