/*
 * Holds trigger and border positions in screen units and lazily converts them to fractions of
 * wholeLength, each computed once on first read.
 */
package com.brinodex.vds.instr

import androidx.compose.ui.graphics.Color

data class PreviewDataFromScreenLeft(
    val horTrgPosition: Double = 50.0,
    val borderCenterX: Double = 30.0,
    val borderHalWidth: Double = 20.0,
    val wholeLength: Double = 101.0,
    val hideHorTrg: Boolean = false,
    val lineColor: Color = Color(0xFF6969B9),
    val lineLength: Double = wholeLength,
    val lineCenterX: Double = wholeLength / 2
) {
    val borderCenterXPercent by lazy {
        toWhole(borderCenterX)
    }
    val cursorPositionPercent: Float? by lazy {
        toWhole(horTrgPosition)
    }
    /**
     * With the defaults the left edge is (30 - 20) / 101 ≈ 0.099 and the right edge (30 + 20) /
     * 101 ≈ 0.495.
     */
    val borderLeftPercent by lazy {
        toWhole(borderCenterX - borderHalWidth)
    }
    val borderRightPercent by lazy {
        toWhole(borderCenterX + borderHalWidth)
    }

    // Position as a fraction of the whole length
    private inline fun toWhole(n: Double) = (n / wholeLength).toFloat()
}
