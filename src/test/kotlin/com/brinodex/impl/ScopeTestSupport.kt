package com.brinodex.impl

import com.brinodex.instr.scope.IScopeUtil
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.emptyScopeUtil

/**
 * The scope as Main.kt creates it (before USB the provider yields the empty util).
 */
fun newScope(util: () -> IScopeUtil = { emptyScopeUtil }): ScopeAsImpl =
    createScopeImpl(option = ScopeOption.createScopeOption()) { util() }

/**
 * Every event a subscriber of the scope receives, in order, with the receiving thread.
 */
class Recorder(scope: ScopeAsImpl) {
    val events = mutableListOf<Any>()
    val threads = mutableListOf<Thread>()

    private fun add(e: Any) {
        events += e
        threads += Thread.currentThread()
    }

    init {
        scope.subscribeAcquisitionChanged { add(it) }
        scope.subscribeChannelChanged { add(it) }
        scope.subscribeTriggerChanged { add(it) }
        scope.subscribeDecodeChanged { add(it) }
        scope.subscribeStorageChanged { add(it) }
        scope.subscribeWaveformFetched { add(it) }
        scope.subscribeBusFetched { add(it) }
    }

    inline fun <reified E> of(): List<E> = events.filterIsInstance<E>()
}
