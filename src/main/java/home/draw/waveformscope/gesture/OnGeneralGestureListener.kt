/*
 * Callbacks a gesture handler fires for drags, zoom steps and long presses.
 */
package home.draw.waveformscope.gesture

import home.draw.base.GestureDirection

//窗口导航 缩放（X、Y）、窗口拖拽（X、Y）
interface OnGeneralGestureListener {

    fun onMoveGesture(moveDirection: GestureDirection, x: Int, y: Int)
    fun onZoomGesture(moveDirection: GestureDirection, scale: Int)

    fun onLongClick()
}
