/*
 * Unit choices for cursor values, with FollowChannel listed alongside the fixed units.
 */
package com.brinodex.cursor

enum class CursorUnits {
    FollowChannel,
    Second,
    Hz,
    Percent,
    Degree
}
