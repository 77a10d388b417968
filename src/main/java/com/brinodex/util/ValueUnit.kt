/*
 * Pairs a numeric value, which can be changed in place, with its unit label.
 */
package com.brinodex.util

data class ValueUnit<T : Number>(
    var value: T,
    val unit: String,
)
