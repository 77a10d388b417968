package com.brinodex.instr

/**
 * Looks up a child of type T by its class.
 */
interface Container<T> {
    fun <R : T> get(clazz: Class<R>): R
}
