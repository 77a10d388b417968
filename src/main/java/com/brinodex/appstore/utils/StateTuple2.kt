/*
 * Holds two read-only values with value-based equality; both type parameters are covariant.
 */
package com.brinodex.appstore.utils

data class  StateTuple2< out A, out B>(
    val a: A,
    val b: B,
)
