/*
 * Touch callbacks that take the current list of pointers; the horizontal and vertical scale
 * callbacks return false by default.
 */
package home.draw.waveformscope.gesture

import java.awt.Point

interface TouchEventHandler {
    fun onDown(points:List<Point>):Boolean
    fun onMove(points: List<Point>): Boolean
    fun onUp(points: List<Point>)
    fun onLongPress()
    fun onHorizontal(scale:Float):Boolean = false
    fun onVertical(scale:Float):Boolean = false
}
