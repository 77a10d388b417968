/*
 * Right case; Nothing as its left type lets it fit any Either.
 */
package com.brinodex.util.funcitonal

data class Right<R> constructor(val value: R) : Either<Nothing, R>() {
    fun <R> of(v: R): Right<R> {
        return Right(v)
    }
}
