/*
 * Callback that a ModelBase calls with each value it notifies.
 */
package base

interface ISubscriber<T> {
    fun notify(type: T)
}
