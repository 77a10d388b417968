/*
 * Holds an Int whose text is its decimal string, built once at construction.
 */
package com.brinodex.measure.result

class IntHolder(value: Int) : CacheTextHolder<Int>(value, value.toString())
