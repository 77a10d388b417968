/*
 * Left case; Nothing as its right type lets it fit any Either.
 */
package com.brinodex.util.funcitonal

data class Left<L> constructor(val value: L) : Either<L, Nothing>() {
    fun <L> of(v: L): Left<L> {
        return Left(v)
    }
}
