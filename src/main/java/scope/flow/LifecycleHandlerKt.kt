/*
 * A shared handler whose runtime flag starts true and whose release does nothing.
 */
@file:JvmName("LifecycleHandlerKt")

package scope.flow

val EmptyLifecycleHandler = object : LifecycleHandler {
    override var runtime = true
    override fun release() {
    }
}
