/*
 * Keeps a list of subscribers and passes each notify value to every registered one, in
 * registration order; duplicates are ignored.
 */
package base

import java.util.concurrent.CopyOnWriteArrayList

open class ModelBase<T> {
    /**
     * Copy-on-write, so notify iterates a snapshot and subscribers may unregister while being
     * notified.
     */
    private val subscriberList = CopyOnWriteArrayList<ISubscriber<T>>()

    fun registerSubscriber(subscriber: ISubscriber<T>) {
        if (subscriberList.contains(subscriber)) return

        subscriberList.add(subscriber)
    }

    fun unregisterSubscriber(subscriber: ISubscriber<T>) {
        if (subscriberList.contains(subscriber)) subscriberList.remove(subscriber)
    }

    fun unregisterAllSubscribers() {
        subscriberList.clear()
    }

    protected open fun notify(type: T) {
        subscriberList.forEach { subscriber ->
            subscriber.notify(type)
        }
    }
}
