/*
 * Identifies which part of the math view a Reload notification refreshes.
 */
package home.right.math.model

enum class ReloadType {
    MATH,
    FFT,
    OTHER,
    ALL
}
