/*
 * Lists the sources a cursor can measure: the selected trace, channels 1–4, Math, or FFT.
 */
package com.brinodex.cursor

import kotlinx.serialization.Serializable

@Serializable
sealed class CursorSourceChoose(val ordinal: Int) {
    object Selected : CursorSourceChoose(0)
    object CH1 : CursorSourceChoose(1)
    object CH2 : CursorSourceChoose(2)
    object CH3 : CursorSourceChoose(3)
    object CH4 : CursorSourceChoose(4)
    data class Math(val index: Int = 0) : CursorSourceChoose(5)
    data class FFT(val index: Int = 0) : CursorSourceChoose(6)

    companion object {
        /**
         * Math and FFT appear once each, with their default index 0. Their ordinals, 5 and 6,
         * match their positions in this list.
         */
        fun values(): List<CursorSourceChoose> =
                listOf(Selected, CH1, CH2, CH3, CH4, Math(), FFT())
    }
}
