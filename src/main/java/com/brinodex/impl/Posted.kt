package com.brinodex.impl

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A model setting: each set stores limit(value) and then calls post.
 */
internal class Posted<T>(
    initial: T,
    private val limit: (T) -> T,
    private val post: () -> Unit
) : ReadWriteProperty<Any?, T> {
    @Volatile
    private var value: T = initial

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = limit(value)
        post()
    }

    /**
     * Stores without posting, for a value that changes as part of another setting.
     */
    fun store(value: T) {
        this.value = limit(value)
    }
}

internal fun <T> posted(initial: T, limit: (T) -> T = { it }, post: () -> Unit) = Posted(initial, limit, post)
