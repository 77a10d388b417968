/*
 * A closed enum with two choices, MATH or FFT.
 */
package home.right.math.vm

enum class MATHTYPE {
    MATH,
    FFT
}
