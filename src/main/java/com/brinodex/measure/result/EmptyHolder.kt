/*
 * A shared holder with no value, always shown as a dash.
 */
package com.brinodex.measure.result

object EmptyHolder : ValueHolder<Unit>(Unit) {
    override val text: String = "-"
}
