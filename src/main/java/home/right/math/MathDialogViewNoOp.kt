/*
 * A single shared callback that does nothing when invoked, for any place needing a () -> Unit.
 */
package home.right.math

object MathDialogViewNoOp : () -> Unit {
    override fun invoke() {}
}
