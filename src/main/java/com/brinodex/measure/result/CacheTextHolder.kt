package com.brinodex.measure.result

/**
 * A value with its display text worked out once, when the holder is made.
 */
open class CacheTextHolder<T>(value: T, override val text: String) : ValueHolder<T>(value)
