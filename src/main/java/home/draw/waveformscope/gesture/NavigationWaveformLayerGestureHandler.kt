/*
 * Turns horizontal single-finger drags into scaled offsets passed to moveCallback. Drags that
 * start mostly vertical are declined, and onUp clears the start point and the axis lock.
 */
package home.draw.waveformscope.gesture

import home.draw.base.GestureDirection
import java.awt.Point
import kotlin.math.abs

class NavigationWaveformLayerGestureHandler(private val moveCallback: (Int) -> Unit) :
    TouchEventHandler {
    private var prePoints = listOf<Point>()
    private var moveDirection = GestureDirection.None

    private var verticalRatio: Float = 1f
    private var horizontalRatio: Float = 1f


    fun setRatio(verticalRatio: Float, horizontalRatio: Float) {
        this.verticalRatio = verticalRatio
        this.horizontalRatio = horizontalRatio
    }

    override fun onDown(points: List<Point>): Boolean {
        //只支持单点， 2+点不支持
        if (points.size != 1) {
            return false
        }
        prePoints = points
        return true
    }

    override fun onMove(points: List<Point>): Boolean {
        //只支持单一坐标处理
        if (points.isEmpty() || points.size != 1) {
            return false
        }
        // Seeds the start point when onDown did not accept the gesture or onUp cleared it.
        if (prePoints.isEmpty()) {
            prePoints = points
            return true
        }
        val offsetX = abs(points[0].x - prePoints[0].x)
        val offsetY = abs(points[0].y - prePoints[0].y)
        if (offsetX > 3 || offsetY > 3) {
            // Before the axis is locked, a mostly vertical move is refused and leaves prePoints
            // unchanged; ties count as horizontal. Once the axis is locked, any move past 3 px
            // reports its x part.
            if (moveDirection == GestureDirection.None && offsetX < offsetY) {
                return false
            }
            moveDirection = GestureDirection.Horizontal
            //只支持X轴位移 不支持Y轴位移
            val move = points[0].x - prePoints[0].x
            //点位移 * 水平比率 = 回调的位移
            val diff = move * horizontalRatio
            this.moveCallback.invoke(diff.toInt())
            prePoints = points
        }
        return true
    }

    override fun onUp(points: List<Point>) {
        moveDirection = GestureDirection.None
        prePoints = listOf()
    }

    override fun onLongPress() {

    }
}
