/*
 * Lets the user select one of two decode rows by touching within 15 px of its y position, then
 * drag it vertically. onDown tests s1Point before s2Point, reports onDecodeSelect with index 0 or
 * 1, and stores that index and the touch point. onMove scales each vertical step by verticalRatio
 * and, once it passes 3 units, reports it through onDecodeMove for the stored index. Row positions
 * come from setDecodePoints.
 */
package home.draw.waveformscope.gesture

import java.awt.Point
import kotlin.math.abs

/**
 *    decode手势处理，可以选中手动移动，这些参数都是类似和光标
 */
class DecodeLayerGestureHandler : TouchEventHandler {

    private var decodePoints: DecodePoints = DecodePoints()

    /**
     * Index sent to onDecodeMove: 0 for the s1 row, 1 for the s2 row.
     */
    private var selectedCH = 0

    var enable = false

    fun setDecodePoints(decodePoints: DecodePoints) {
        this.decodePoints = decodePoints
    }

    private var prePoints: List<Point> = listOf()

    private var verticalRatio = 1.0f
    private var horizontalRatio = 1.0f

    fun setRatio(verticalRatio: Float, horizontalRatio: Float) {
        this.verticalRatio = verticalRatio
        this.horizontalRatio = horizontalRatio
    }

    private var listener: DecodeGestureHandlerListener? = null

    fun setListener(listener: DecodeGestureHandlerListener) {
        this.listener = listener
    }

    override fun onDown(points: List<Point>): Boolean {

        if (points.size == 1 && enable) {
            val point = points[0]
            // s1 is tested first, so when both rows lie within 15 px of the touch, s1 is selected.
            if (near(point.y, decodePoints.s1Point)) {
                listener?.onDecodeSelect(0)
                selectedCH = 0
                prePoints = points
                return true
            } else if (near(point.y, decodePoints.s2Point)) {
                listener?.onDecodeSelect(1)
                selectedCH = 1
                prePoints = points
                return true
            } else {
                return false
            }
        }
        return false
    }

    override fun onMove(points: List<Point>): Boolean {
        if (points.size == 1) {
            if (prePoints.size == 1) {
                val diff = (points[0].y - prePoints[0].y) * verticalRatio

                // With verticalRatio 2.0, a 2 px move gives 4.0 and sends 4. Smaller steps leave
                // prePoints unchanged, so they add up.
                if (abs(diff) > 3) {
                    listener?.onDecodeMove(selectedCH, diff.toInt())
                    prePoints = points
                }
                return true
            }
        }
        return false
    }

    override fun onUp(points: List<Point>) {

    }

    override fun onLongPress() {

    }

    private fun near(touch: Int, decode: Int): Boolean {
        // The window is inclusive: a row at 200 matches touches from 185 to 215.
        return touch <= decode + 15 && decode - 15 <= touch
    }

}
