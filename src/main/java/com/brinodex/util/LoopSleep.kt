/*
 * A polled timer: setSleep_ms stores a deadline, and isSleeping reports whether it is still ahead,
 * resetting it to -1 once it has passed so later checks return false.
 */
package com.brinodex.util

class LoopSleep {
    private var targetTime: Long = -1
    fun setSleep_ms(ms: Long) {
        targetTime = System.currentTimeMillis() + ms
    }

    fun reset() {
        targetTime = -1
    }

    // true while the set sleep time has not yet passed
    fun isSleeping(): Boolean {
        if (targetTime == -1L) return false else {
            if (System.currentTimeMillis() > targetTime) {
                targetTime = -1
                return false
            }
            return true
        }
    }

    fun finish(): Boolean = isSleeping().not()

    fun remaining() = targetTime - System.currentTimeMillis()
}
