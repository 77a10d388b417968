/*
 * A handle with a single method, unsubscribe; emptySubscription is an instance that does nothing.
 */
package com.brinodex.instr.scope

interface Subscription {
    fun unsubscribe()
}
