/*
 * Turns operator tokens into stream operations on ArrayElement values. Unary operators map each
 * emitted element. Binary operators pair the elements of two streams in order. makeSuffix builds a
 * token list, and show renders one as text.
 */
package com.brinodex.plugin.math

import io.reactivex.Observable
import java.util.LinkedList

fun makeSuffix(vararg token: Token): List<Token> {
    val output = LinkedList<Token>()
    token.forEach { output.add(it) }
    return output
}

fun UniOperator.cal(operand: Observable<ArrayElement>): Observable<ArrayElement> {
    return when (this) {
        UniOperator.INTeGrate -> operand.map { it.intg() }
        UniOperator.DIFFerential -> operand.map { it.diff() }
        UniOperator.SQuareRooT -> operand.map { it.sqrt() }
        UniOperator.POSitive -> operand.map { it }
        UniOperator.NEGative -> operand.map { it.unaryMinus() }
    }
}

fun BiOperator.cal(operand1: Observable<ArrayElement>, operand2: Observable<ArrayElement>): Observable<ArrayElement> {
    return when (this) {
        // zipWith pairs the nth items of both streams and completes with the shorter one, so extra
        // elements go unpaired.
        BiOperator.PLUS -> operand1.zipWith(operand2, { t1, t2 -> t1 + t2 })
        BiOperator.MINUS -> operand1.zipWith(operand2, { t1, t2 -> t1 - t2 })
        BiOperator.MULTIPLY -> operand1.zipWith(operand2, { t1, t2 -> t1 * t2 })
        BiOperator.DIVIDE -> operand1.zipWith(operand2, { t1, t2 -> t1 / t2 })
    }
}

fun List<Token>.show(): String {
    // joinToString separates with ", ", and stripping every comma also removes any commas inside a
    // token's info.
    return this.joinToString { it.info }.replace(",", "")
}
