/*
 * A shared Subscription whose unsubscribe does nothing, so it can be called any number of times.
 */
package com.brinodex.instr.scope

val emptySubscription = object : Subscription {
    override fun unsubscribe() {}
}
