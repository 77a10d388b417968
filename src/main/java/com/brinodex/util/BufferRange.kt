/*
 * Marks a half-open span [start, endExclusive) of sample indices, typed as either an on-screen
 * span or a span inside acquired data.
 */
package com.brinodex.util

sealed class BufferRange(var start: Int, var length: Int) {
    val endExclusive get() = start + length

    override fun toString(): String = "(start: $start, length: $length)"

    /**
     * True only when start <= value < start + length; with start 10 and length 5 it holds for 10
     * to 14 but not 15.
     */
    fun contain(value: Int) = if (value < endExclusive) start <= value else false

    /**
     * 表示需要获取的数据是在屏幕上显示的,比如在mainWindow的[0,1000)区间上显示了ch1的波形,那么需要获取该部分的原始数据,就是此类
     * */
    class ScreenRange(start: Int, length: Int) : BufferRange(start, length)

    /**
     * 表示需要获取的数据是在原始数据区间中的数据,比如ch1已经从[0,10000)获取到了数据,现在需要获取[1000,2000)区间的数据
     * */
    class DataRange(start: Int, length: Int) : BufferRange(start, length)
}
