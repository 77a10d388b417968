/*
 * Groups three read-only values; equals, copy and componentN come from the data class.
 */
package com.brinodex.appstore.utils

data class StateTuple3< out A, out B, out C>(
    val a: A,
    val b: B,
    val c: C,
)
