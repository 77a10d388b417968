/*
 * Window passed to waveform point lookups: Main or Extension.
 */
package com.brinodex.cursor

enum class CursorWindowChoose {
    Main,
    Extension
}
