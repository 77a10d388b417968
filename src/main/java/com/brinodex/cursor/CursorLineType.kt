/*
 * Lists the four concrete lines; toCursorLineChoose maps each one to its single-line choice, never
 * to a locked one.
 */
package com.brinodex.cursor

/** 这是具体的线,有些业务会用到这个 */
enum class CursorLineType {
    X1,
    X2,
    Y1,
    Y2,
    ;

    fun isX() = this == X1 || this == X2
    fun isY() = this == Y1 || this == Y2

    fun toCursorLineChoose() = when (this) {
        X1 -> CursorLineChoose.X1
        X2 -> CursorLineChoose.X2
        Y1 -> CursorLineChoose.Y1
        Y2 -> CursorLineChoose.Y2
    }
}
