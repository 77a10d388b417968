/*
 * Holds, as an immutable value with defaults, visibility flags and integer positions for cursors
 * X1, X2, Y1 and Y2, plus the chosen line and the auto-mode and press flags.
 */
package home.draw.waveformscope.painter

import com.brinodex.cursor.CursorLineChoose

data class CursorPainterConfig(
    val displayX1: Boolean = true,
    val displayY1: Boolean = true,
    val displayX2: Boolean = true,
    val displayY2: Boolean = true,
    val lineChoose: CursorLineChoose = CursorLineChoose.X1,
    val x1Point: Int = 50,
    val x2Point: Int = 100,
    val y1Point: Int = 50,
    val y2Point: Int = 100,
    val isAutoCursorMode: Boolean = false,
    val isPress: Boolean = false,
)
