/*
 * A shared no-op callback for places needing a () -> Unit action.
 */
package home.right.bus

internal object BusInfoEmptyAction : () -> Unit {
    override fun invoke() {
        //什么也不做
    }
}
