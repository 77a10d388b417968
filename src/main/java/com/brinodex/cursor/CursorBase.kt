/*
 * Converts CursorUnits to X and Y unit indexes and holds the cursor near-distance constant.
 */
package com.brinodex.cursor

const val CursorNearDistance = 20

fun CursorUnits.toXUnitIndex() = when (this) {
    CursorUnits.Hz -> 1
    CursorUnits.Percent -> 2
    CursorUnits.Degree -> 3
    // Second and FollowChannel share X index 0.
    CursorUnits.FollowChannel, CursorUnits.Second -> 0
}

fun CursorUnits.toYUnitIndex() = when (this) {
    CursorUnits.FollowChannel -> 0
    CursorUnits.Percent -> 1
    else -> 0
}
