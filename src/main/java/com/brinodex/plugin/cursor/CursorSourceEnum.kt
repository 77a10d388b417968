/*
 * Stored cursor source kinds, which CursorPlugin converts to CursorSourceChoose.
 */
package com.brinodex.plugin.cursor

enum class CursorSourceEnum(val flag: Int = 0) {
        Select,//当前通道
    CH1,
    CH2,
    CH3,
    CH4,
    Math,

        FFT,

}
