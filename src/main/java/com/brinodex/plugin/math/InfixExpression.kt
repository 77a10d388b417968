/*
 * Keeps an infix expression as a linked list of tokens that callers append to and remove from the
 * end, and judges both the next token and the finished expression. updateRule looks at the last
 * token and stores a CompositeRule for what may follow. validate runs ordered checks on brackets,
 * source channels, a trailing operator and a trailing dot. Bracket counting treats every
 * uni-function token as an opening, so a right bracket is offered only while openings outnumber
 * closings.
 */
package com.brinodex.plugin.math

import java.util.LinkedList

/**
 * helper class manages tokens inserting and removing,operator rule decision and expression validation
 * */
class InfixExpression {
    private val tokens = LinkedList<Token>()

    internal fun add(token: Token): InfixExpression {
        tokens.add(token)
        return this
    }

    internal fun removeLast(): Token {
        return tokens.removeLast()
    }

    fun removeAll() {
        tokens.clear()
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it change this
     * expression.
     */
    fun tokens(): LinkedList<Token> = tokens

    fun last(): Token? = if (isEmpty()) null else tokens.last()
    private var compositeRule: CompositeRule = CompositeRule()

    fun isEmpty(): Boolean {
        return tokens.isEmpty()
    }

    /** collect the source channels referenced by this expression */
    fun sources(): Collection<Int> {
        return tokens.filterIsInstance<Variable.SourceVariable>().map { it.source }
    }

    /**
     * decide the next acceptable token when user inserts a new token
     * */
    fun updateRule(): TokenRule {
        val last = last()
        // Branch order matters: an empty expression, or one ending in a binary operator or left
        // bracket, accepts a left bracket, any uni operator or an operand.
        compositeRule = when {
            last == null || last is BiOperator || last == Brackets.LEFT -> CompositeRule(
                Brackets.LEFT,
                predicate = { t -> t is UniOperator || t is Operand })
            UniOperator.uniFunctions.contains(last) -> CompositeRule(Brackets.LEFT, predicate = { t ->
                t is UniOperator || t is Operand
            })
            // After a sign, another sign is refused: "-" may be followed by a uni function or an
            // operand, but not by a second sign.
            UniOperator.uniSigns.contains(last) -> CompositeRule(Brackets.LEFT, predicate = { t ->
                UniOperator.uniFunctions.contains(t) || t is Operand
            })
            // A complete operand or a closed group can only be followed by a binary operator or a
            // right bracket.
            last == Brackets.RIGHT || last is Variable.SourceVariable || last is Constant -> operatorBackRule()
            else -> CompositeRule() //accept nothing
        }
        return compositeRule
    }

    fun operatorBackRule(): CompositeRule {
        // A right bracket passes only while collectBrackets shows more openings than closings.
        return CompositeRule(predicate = { t -> t is BiOperator || testRightBracket(t) })
    }

    /**
     * The first failing check decides the result; isEmpty comes first because the last two checks
     * read tokens.last(), which throws on an empty list.
     */
    fun validate(channels: Collection<Int>, operatorBehind: Boolean = false): ValidationResult {
        return when {
            isEmpty() -> ValidationResult.OK //empty is OK
            isBracketsUnMatch() -> ValidationResult.BracketsUnMatch
            findSourceOff(channels) >= 0 -> ValidationResult.SourceOff
            isOperatorMiss() && !operatorBehind -> ValidationResult.OperandMiss
            isConstantEndWithDot() -> ValidationResult.ConstantEndWithDot
            else -> ValidationResult.OK
        }
    }

    /**
     * Gives the first referenced source missing from onChannels, or -1 when all are present.
     */
    internal fun findSourceOff(onChannels: Collection<Int>): Int =
        sources().firstOrNull { !onChannels.contains(it) } ?: -1

    internal fun isBracketsUnMatch(): Boolean {
        val brackets = collectBrackets()
        return brackets.first != brackets.second
    }

    internal fun isRightBracketAcceptable(): Boolean {
        val brackets = collectBrackets()
        return brackets.first > brackets.second
    }

    internal fun testRightBracket(token: Token): Boolean {
        return token == Brackets.RIGHT && isRightBracketAcceptable()
    }

    /**
     * Counts only totals, not order; for the tokens sin, 2, ) it returns 1 to 1, since sin counts
     * as an opening.
     */
    internal fun collectBrackets(): Pair<Int, Int> {
        val bracketsExist = tokens.filterIsInstance<Brackets>()
        val lefts =
            bracketsExist.filter { it == Brackets.LEFT } + tokens.filter { UniOperator.uniFunctions.contains(it) }
        val l = lefts.size
        val rights = bracketsExist.filter { it == Brackets.RIGHT }
        val r = rights.size
        return l to r
    }

    /**
     * Any operator as the last token counts, so with operatorBehind false validate reports
     * OperandMiss.
     */
    internal fun isOperatorMiss(): Boolean {
        return tokens.last() is Operator
    }

    /**
     * True when the last token passes isConstant and its text ends with a dot, as with "3.".
     */
    internal fun isConstantEndWithDot(): Boolean {
        return isConstant(tokens.last()) && tokens.last().info.endsWith(".")
    }
}
