/*
 * Base holder of a value and its display text, which is empty unless overridden.
 */
package com.brinodex.measure.result

open class ValueHolder<T>(val value:T) {
    open val text : String = ""
    fun isUnknown() : Boolean = this == UnknownHolder
}
