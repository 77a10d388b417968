/*
 * Holds a result that is either a Left or a Right value. Callers can query which case it is, run a
 * callback for one case, or fold both cases into one result. Both type parameters are covariant,
 * which lets a Left or a Right fit any Either with a matching side.
 */
package com.brinodex.util.funcitonal

sealed class Either<out L, out R> {
    val isLeft: Boolean
        get() = this is Left

    val isRight: Boolean
        get() = this is Right

    infix fun ifLeft(handler: (L) -> Unit) {
        if (this is Left) {
            handler(value)
        }
    }

    infix fun ifRight(handler: (R) -> Unit) {
        if (this is Right) {
            handler(value)
        }
    }

    fun switch(rightHandler: (R) -> Unit, leftHandler: (L) -> Unit) {
        when (this) {
            is Left<L> -> leftHandler(value)
            is Right<R> -> rightHandler(value)
        }

    }

    /**
     * Returns the chosen handler's result; as in switch, the right handler is the first parameter.
     */
    fun <T> switchReturn(rightHandler: (R) -> T, leftHandler: (L) -> T): T {
        return when (this) {
            is Left<L> -> leftHandler(value)
            is Right<R> -> rightHandler(value)
        }
    }

    fun rightOrNull(): R? = if (this is Right) value else null
}
