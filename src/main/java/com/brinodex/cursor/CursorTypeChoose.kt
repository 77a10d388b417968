/*
 * Selects which cursor axes apply: Y, X, or both.
 */
package com.brinodex.cursor

enum class CursorTypeChoose {
    YAxial,
    XAxial,
    XAndY
}
