/*
 * Converts an infix token sequence to postfix with an operator stack, in shunting-yard style.
 * Operands go straight to output. A binary operator first pops stacked operators of equal or
 * higher priority. Brackets bound a group, and leftover operators are flushed at the end. The
 * stack and output are fields shared across calls, and only output is cleared on entry. The stack
 * is emptied by the final flush loop.
 */
package com.brinodex.plugin.math

import java.util.LinkedList
import java.util.Stack

/**解析 [InfixExpression] 为 [SuffixExpression]
 */
class ExpressionTransformer {
    /**
     * Cleared at the start of each transform; the result receives a copy.
     */
    internal val output = LinkedList<Token>()
    internal val stack = Stack<Token>()

    fun transform(exp: InfixExpression): SuffixExpression {
        output.clear()
        // An empty expression returns early with empty tokens and sources, without touching the
        // stack.
        if (exp.isEmpty()) return SuffixExpression(emptyList(), emptyList())

        exp.tokens().forEach {
            when (it) {
                is BiOperator -> {
                    // With an empty stack or a bracket on top there is nothing to compare against,
                    // so the operator simply waits on the stack.
                    if (stack.isEmpty() || stack.peek() is Brackets ||  //空则入栈 ,左括号则入栈
                            it.priority > stack.peek().priority) stack.push(it)//符号优先级大于栈顶元素则入栈
                    else {
                        while (stack.isNotEmpty() && stack.peek() == Brackets.RIGHT) {
                            if (it.priority < stack.peek().priority) output.add(stack.pop())
                        }
                        // Otherwise every stacked operator of equal or higher priority is emitted
                        // before pushing. For a-b*c+d, '*' and then '-' are emitted when '+' arrives.
                        while (stack.isNotEmpty() && it.priority <= stack.peek().priority) output.add(stack.pop())
                        stack.push(it)
                    }
                }
                is UniOperator, Brackets.LEFT -> {
                    stack.push(it) //左括号、单目运算符
                }
                is Constant, is Variable.SourceVariable ->  //数字、a、b:直接加入输出
                    if (stack.isNotEmpty() && stack.peek() in listOf(UniOperator.POSitive, UniOperator.NEGative)) {
                        output.add(it)
                        output.add(stack.pop())
                    } else output.add(it)
                Brackets.RIGHT -> {  //右括号
                    while (stack.isNotEmpty()) {//右括号: 栈中元素依次添加到输出直至左括号,遇到单目运算符则将其加入输出后停止
                        if (stack.peek() == Brackets.LEFT) {
                            stack.pop()
                            break
                        } else if (stack.peek() is UniOperator) {
                            output.add(stack.pop())
                            break
                        } else output.add(stack.pop())
                    }
                }
                else -> {
                }
            }
        }

        while (stack.isNotEmpty()) {//剩余运算符依次加入输出
            output.add(stack.pop())
        }
        return SuffixExpression(output.toList(), exp.sources())
    }
}
