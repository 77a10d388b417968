package com.brinodex.util

/**
 * Four values, as built by pack(a, b, c, d).
 */
data class Quadruple<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)

/**
 * Five values, as built by pack(a, b, c, d, e).
 */
data class Quintuple<out A, out B, out C, out D, out E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E)
