/*
 * Holds a lower and upper numeric bound with an integer step, which defaults to 1.
 */
package utils

data class LimitValue<T : Number>(
    val lower: T,
    val upper: T,
    val step: Int
) {
    constructor(lower: T, upper: T) : this(lower, upper, 1)
}
