/*
 * Callbacks reporting the chosen cursor line, its press state and value changes.
 */
package home.draw.waveformscope.gesture

import com.brinodex.cursor.CursorLineType

interface OnCursorLayerGestureListener {
    fun onLineChooseChanged(lineChoose: CursorLineType)
    fun onLinePressChange(isPress: Boolean)
    fun onLineValueChange(diff: Int, lineType: CursorLineType)
}
