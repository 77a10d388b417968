/*
 * Defines the two cursor modes: Manual and Auto.
 */
package com.brinodex.cursor

enum class CursorModeChoose {
    Manual,
    Auto,
}
