/*
 * Two-valued enum, Independent or Associate, with no behavior of its own.
 */
package com.brinodex.measure

enum class InterChannelType {
    Independent,
    Associate
}
