package com.brinodex.plugin

import com.brinodex.util.funcitonal.Consumer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Backs a plug-in's pluginResultHandler. While no handler is set, reading it gives a consumer that
 * keeps the last event; setting a handler hands that event to it. So the events fired while the
 * saved settings load, before any model has attached, still reach the model that attaches.
 */
class HeldEventHandler<T> : ReadWriteProperty<Any?, Consumer<T>?> {
    private var handler: Consumer<T>? = null
    private var held: (() -> Unit)? = null

    private val keeper = Consumer<T> { event ->
        synchronized(this) {
            held = { handler?.accept(event) }
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Consumer<T>? = handler ?: keeper

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Consumer<T>?) {
        val pending = synchronized(this) {
            handler = value
            if (value == null) null else held.also { held = null }
        }
        pending?.invoke()
    }
}
