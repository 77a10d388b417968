/*
 * Declares a sealed state base class that carries no members of its own.
 */
package home.right.math

sealed class MathState {
}
