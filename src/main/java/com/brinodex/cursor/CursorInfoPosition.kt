/*
 * Two placements for cursor info, saved by CursorCore.setCursorInfoPosition.
 */
package com.brinodex.cursor

enum class CursorInfoPosition {
    Local,
    FollowLine,

}
