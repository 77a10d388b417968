package com.brinodex.plugin.math

import com.brinodex.util.funcitonal.Consumer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.Stack

/**
 * 后缀表达式: tokens in postfix order and the source channels they read.
 *
 * Each set of source data given to [onSourceData] is evaluated through the tokens and the result
 * is handed to every consumer given to [subscribeResult].
 */
class SuffixExpression(val tokens: List<Token> = emptyList(), val channels: Collection<Int> = emptyList()) {
    private val sourceData = PublishSubject.create<SourceDataMap>()
    private val disposables = CompositeDisposable()

    /**
     * Null when the tokens do not form one complete expression.
     */
    private val result: Observable<ArrayElement>? by lazy { build() }

    private fun build(): Observable<ArrayElement>? {
        val stack = Stack<Observable<ArrayElement>>()
        for (token in tokens) {
            when (token) {
                is Variable.SourceVariable -> stack.push(sourceData.map {
                    ArrayElement(it.map[token.source] ?: FloatArray(it.context.dataLength), it.context)
                })
                is Constant -> stack.push(sourceData.map {
                    val value = token.floatValue()
                    ArrayElement(FloatArray(it.context.dataLength) { value }, it.context)
                })
                is UniOperator -> {
                    if (stack.isEmpty()) return null
                    stack.push(token.cal(stack.pop()))
                }
                is BiOperator -> {
                    if (stack.size < 2) return null
                    val second = stack.pop()
                    val first = stack.pop()
                    stack.push(token.cal(first, second))
                }
                else -> return null
            }
        }
        return if (stack.size == 1) stack.pop() else null
    }

    fun onSourceData(data: SourceDataMap) {
        sourceData.onNext(data)
    }

    fun subscribeResult(consumer: Consumer<ArrayElement>) {
        result?.subscribe { consumer.accept(it) }?.let { disposables.add(it) }
    }

    fun release() {
        disposables.clear()
    }
}
