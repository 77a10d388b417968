/*
 * Singleton holder for an unknown result, always displayed as "?".
 */
package com.brinodex.measure.result

object UnknownHolder : ValueHolder<Unit>(Unit) {
    override val text: String = "?"
}
