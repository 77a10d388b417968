/*
 * Maps a channel index to its label: 0..3 to CH1..CH4, 4 to Math, 5..8 to Ref1..Ref4.
 */
package com.brinodex.measure

fun Int.getName() = when (this) {
    in 0..3 -> "CH${this + 1}"
    4 -> "Math"
    in 5..8 -> "Ref${this - 4}"
    else -> "CH?"
}
