/*
 * Steps through a list in either direction, wrapping at both ends, starting on the first element.
 */
package com.brinodex.util

/**
 * 一个循环的迭代器，可以上一个，下一个
 */
class LoopIterator<E>(val array: List<E>) {
    private var index = 0
    fun next(): E {
        index = (index + 1) % array.size
        return array[index]
    }

    fun previous(): E {
        // Adding size keeps the remainder non-negative, so index 0 of 3 elements moves to 2.
        index = (index - 1 + array.size) % array.size
        return array[index]
    }

    fun current(): E = array[index]
    fun reset() {
        index = 0
    }
}
