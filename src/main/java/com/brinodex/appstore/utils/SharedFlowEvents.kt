package com.brinodex.appstore.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One-shot view events: a view model emits a list of events at a time and each collector handles
 * them one by one. Events sent while nobody collects are not kept.
 */
fun <T> SharedFlowEvents(): MutableSharedFlow<T> = MutableSharedFlow()

suspend fun <T> MutableSharedFlow<List<T>>.setEvent(vararg values: T) {
    emit(values.toList())
}

suspend infix fun <T> Flow<List<T>>.collect_new(action: (T) -> Unit) {
    collect { events -> events.forEach(action) }
}
