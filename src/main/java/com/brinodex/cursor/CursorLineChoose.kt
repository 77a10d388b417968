/*
 * Lists single or locked line choices; the declaration order matters, because toIndexByType
 * derives indexes from ordinals.
 */
package com.brinodex.cursor

/** 只选择一根线，锁定 */
enum class CursorLineChoose {
    Y1,
    Y2,
    Y1AndY2Lock,
    X1,
    X2,
    X1AndX2Lock;

    fun isX() = this == X1 || this == X2 || this == X1AndX2Lock
    fun isY() = this == Y1 || this == Y2 || this == Y1AndY2Lock
    fun isLock() = this == Y1AndY2Lock || this == X1AndX2Lock

    fun toCursorIndex() = when (this) {
        Y1, Y1AndY2Lock -> CursorLineType.Y1
        Y2 -> CursorLineType.Y2
        X1, X1AndX2Lock -> CursorLineType.X1
        X2 -> CursorLineType.X2
    }

    /** cursorLineChoose 可能锁定，检测所选类型时是否是锁定，需要区分 */
    fun toIndexByType(typeChoose:CursorTypeChoose) = when(typeChoose){
        // Gives an index within the list for the chosen type. For example, X2 under XAxial gives
        // ordinal 4 minus 3 = 1, and choices on the other axis give 0.
        CursorTypeChoose.YAxial -> if(isY())ordinal else 0
        CursorTypeChoose.XAxial -> if(isX())ordinal - 3 else 0
        CursorTypeChoose.XAndY -> ordinal
    }
}
