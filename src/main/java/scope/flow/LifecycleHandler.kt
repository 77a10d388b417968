/*
 * Contract for objects that have a mutable runtime flag and a release hook.
 */
package scope.flow

interface LifecycleHandler {
    var runtime: Boolean
    fun release()
}
