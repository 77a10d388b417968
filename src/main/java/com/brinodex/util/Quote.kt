/*
 * Exposes one slot of a mutable int list as a readable and writable property.
 */
package com.brinodex.util

class Quote(val array: MutableList<Int>, val idx: Int) {
    var v: Int
        get() = array[idx]
        set(value) {
            array[idx] = value
        }
}
