/*
 * Checks the expression pipeline in the order the plug-in runs it. KeyHandler turns text or key
 * presses into tokens and validates them, and makeInfixExpression builds the infix form.
 * ExpressionTransformer turns that into a SuffixExpression, which is then evaluated on per-channel
 * float arrays. Tokens are compared through their info and show texts, so a change in those texts
 * breaks these tests as much as a change in token order.
 */
package com.brinodex.plugin

import com.brinodex.plugin.math.BiOperator
import com.brinodex.plugin.math.DefaultCalContext
import com.brinodex.plugin.math.ExpressionTransformer
import com.brinodex.plugin.math.Key
import com.brinodex.plugin.math.KeyGroup
import com.brinodex.plugin.math.KeyHandler
import com.brinodex.plugin.math.SourceDataMap
import com.brinodex.plugin.math.SuffixExpression
import com.brinodex.plugin.math.ValidationResult
import com.brinodex.plugin.math.Variable
import com.brinodex.plugin.math.info
import com.brinodex.plugin.math.show
import com.brinodex.util.BufferRange
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules the math channel rests on: which key may come next, validation, infix to postfix and
 * the evaluation of the postfix form.
 */
class MathExpressionTest {

    /**
     * The fromString result is forced non-null, so text it cannot parse fails the test with a
     * NullPointerException here.
     */
    private fun postfix(text: String): SuffixExpression =
        ExpressionTransformer().transform(KeyHandler.fromString(text)!!.makeInfixExpression())

    /**
     * ch2 defaults to zeros of ch1's length, so one-channel expressions still get a source at
     * index 1.
     */
    private fun eval(text: String, ch1: FloatArray, ch2: FloatArray = FloatArray(ch1.size)): FloatArray {
        val exp = postfix(text)
        var out = floatArrayOf()
        // out stays empty unless the subscriber runs before onSourceData returns.
        exp.subscribeResult { out = it.data }
        val context = DefaultCalContext(1f, ch1.size, BufferRange.ScreenRange(0, ch1.size))
        // Sources are keyed by zero-based channel index: CH1 is 0 and CH2 is 1.
        exp.onSourceData(SourceDataMap(mapOf(0 to ch1, 1 to ch2), context))
        return out
    }

    @Test
    fun postfixKeepsPrecedenceBracketsFunctionsAndSigns() {
        assertEquals("CH1, CH2, CH3, *, +", postfix("CH1 + CH2 * CH3").tokens.info())
        // CH2 * CH3 binds first, then the minus applies, and the plus comes last, left to right.
        assertEquals("CH1, CH2, CH3, *, -, CH4, +", postfix("CH1 - CH2 * CH3 + CH4").tokens.info())
        assertEquals("CH1, CH2, +, CH3, *", postfix("( CH1 + CH2 ) * CH3").tokens.info())
        assertEquals("CH1, CH2, +, Intg(", postfix("Intg( CH1 + CH2 )").tokens.info())
        // The unary minus binds tighter than multiplication: it follows CH1 before CH2 is pushed.
        assertEquals("CH1, -, CH2, *", postfix("- CH1 * CH2").tokens.info())
        assertEquals(listOf(0, 1), postfix("Diff( CH1 ) - CH2").channels.toList())
    }

    @Test
    fun validationReportsEachFault() {
        val on = listOf(0, 1)
        assertEquals(ValidationResult.OK, KeyHandler.fromString("CH1 / 2.5")!!.validate(on))
        assertEquals(ValidationResult.BracketsUnMatch, KeyHandler.fromString("( CH1 + CH2")!!.validate(on))
        assertEquals(ValidationResult.OperandMiss, KeyHandler.fromString("CH1 +")!!.validate(on))
        // With channels 0 and 1 on, CH3 is index 2, a source that is off.
        assertEquals(ValidationResult.SourceOff, KeyHandler.fromString("CH1 + CH3")!!.validate(on))
        assertEquals(ValidationResult.OperandInvalid, KeyHandler.fromString("CH1 * 2.")!!.validate(on))
    }

    @Test
    fun keyRuleAfterAnOperandAcceptsOnlyOperatorsAndAClosingBracket() {
        val keys = KeyHandler()
        keys.press(Variable.SourceVariable(0))
        val accepted = KeyGroup(2).accept(keys.rule)
        assertTrue(accepted.containsAll(Key.keyBiOperators))
        assertFalse(accepted.contains(Key.TokenKey(Variable.SourceVariable(1))))
        // A closing bracket is refused because no bracket is open.
        assertFalse(accepted.contains(Key.keyRB))
        assertFalse(accepted.contains(Key.CharKey('1')))

        keys.press(BiOperator.MULTIPLY)
        assertTrue(keys.rule.checkKey(Key.CharKey('1')))
        // After an operator a digit may start a number, but a leading dot may not.
        assertFalse(keys.rule.checkKey(Key.CharKey('.')))
        assertEquals("CH1 * 12", KeyHandler.fromString("CH1 * 12")!!.getTokens().show())
    }

    @Test
    fun postfixEvaluation() {
        val a = floatArrayOf(1f, 2f, 3f)
        val b = floatArrayOf(4f, 0f, -1f)
        assertArrayEquals(floatArrayOf(4f, 0f, -3f), eval("CH1 * CH2", a, b), 0f)
        // Division by zero gives 0 for the second sample, and 3 / -1 gives -3.
        assertArrayEquals(floatArrayOf(0.25f, 0f, -3f), eval("CH1 / CH2", a, b), 0f)
        assertArrayEquals(floatArrayOf(1f, 3f, 6f), eval("Intg( CH1 )", a), 0f)
        // Diff of 1, 2, 3 gives 1 at every sample, the first included.
        assertArrayEquals(floatArrayOf(1f, 1f, 1f), eval("Diff( CH1 )", a), 0f)
        assertArrayEquals(floatArrayOf(1f, 0f, -1f), eval("- CH1 + 2", a), 0f)
        // The square root of a negative sample comes out as 0.
        assertArrayEquals(floatArrayOf(1f, 2f, 0f), eval("Sqrt( CH1 )", floatArrayOf(1f, 4f, -1f)), 0f)
    }

}
