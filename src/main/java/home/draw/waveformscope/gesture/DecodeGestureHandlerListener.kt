/*
 * Callbacks for choosing a decode row and dragging it.
 */
package home.draw.waveformscope.gesture

interface DecodeGestureHandlerListener {
    fun onDecodeSelect(number: Int)
    fun onDecodeMove(number: Int, move: Int)
}
