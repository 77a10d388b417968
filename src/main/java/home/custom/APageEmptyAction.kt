/*
 * Does nothing when invoked, serving as a shared no-op () -> Unit callback.
 */
package home.custom

internal object APageEmptyAction :
    () -> Unit {
    override fun invoke() {
    }
}
