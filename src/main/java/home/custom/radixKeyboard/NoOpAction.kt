/*
 * Callback whose invoke does nothing, for keys that need no action.
 */
package home.custom.radixKeyboard

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
