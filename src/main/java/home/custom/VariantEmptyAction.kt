/*
 * Does nothing when invoked; another no-op () -> Unit callback like APageEmptyAction.
 */
package home.custom

internal object VariantEmptyAction : () -> Unit {
    override fun invoke() {}
}
