/*
 * Implements OnGeneralGestureListener by forwarding each call to a stored lambda, so callers set
 * only the events they need in a builder block.
 */
package home.draw.waveformscope.gesture

import home.draw.base.GestureDirection

class OnGeneralGestureListenerImpl : OnGeneralGestureListener {

    /**
     * The defaults do nothing, so unset events are ignored; each setter below replaces the
     * previous lambda rather than adding one.
     */
    private var moveGesture: (GestureDirection, Int, Int) -> Unit = { _, _, _ -> }
    private var zoomGesture: (GestureDirection, Int) -> Unit = { _, _ -> }

    private var longClick: () -> Unit = {}

    fun onMoveGesture(callback: (GestureDirection, Int, Int) -> Unit) {
        this.moveGesture = callback
    }

    fun onZoomGesture(callback: (GestureDirection, Int) -> Unit) {
        this.zoomGesture = callback
    }

    fun onLongClick(callback: () -> Unit) {
        this.longClick = callback
    }

    override fun onMoveGesture(moveDirection: GestureDirection, x: Int, y: Int) {
        this.moveGesture.invoke(moveDirection, x, y)
    }

    override fun onZoomGesture(moveDirection: GestureDirection, scale: Int) {
        this.zoomGesture.invoke(moveDirection, scale)
    }

    override fun onLongClick() {
        this.longClick.invoke()
    }

}
