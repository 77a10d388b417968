/*
 * Lets a single finger grab one of two vertical lines at x1Point and x2Point and drag it
 * horizontally. onDown picks the line within 20 px, onMove reports scaled x deltas for it, and
 * onUp always reports release and clears the choice. The enable flag gates only onDown.
 */
package home.draw.waveformscope.gesture

import java.awt.Point
import kotlin.math.abs

class PhaseScaleLayerGestureHandler : TouchEventHandler {
    private var prePoints = listOf<Point>()
    private var phaseScalePoints: PhaseScalePoints = PhaseScalePoints()
    private var hasMove = false
    private var listener: OnPhaseScaleLayerGestureListener? = null
    private var phaseScaleLineType: PhaseScaleLineType? = null


    private var verticalRatio: Float = 1f
    private var horizontalRatio: Float = 1f

    //是否生效 相位差
    var enable: Boolean = false

    fun setListener(listener: OnPhaseScaleLayerGestureListener) {
        this.listener = listener
    }

    fun setPhaseScalePoints(points: PhaseScalePoints) {
        this.phaseScalePoints = points
    }

    fun setRatio(verticalRatio: Float, horizontalRatio: Float) {
        this.verticalRatio = verticalRatio
        this.horizontalRatio = horizontalRatio
    }

    override fun onDown(points: List<Point>): Boolean {
        if (points.size != 1 || !enable) {
            return false
        }
        val point = points[0]
        //在单点触摸 判断 是否触摸到了光标线，范围内生效
        if (near(point.x, phaseScalePoints.x1Point)) {
            this.listener?.onLinePressChange(true)
            prePoints = points
            phaseScaleLineType = PhaseScaleLineType.FirstLine
            this.listener?.onLineChooseChanged(phaseScaleLineType)
            return true
        } else if (near(point.x, phaseScalePoints.x2Point)) {
            this.listener?.onLinePressChange(true)
            prePoints = points
            phaseScaleLineType = PhaseScaleLineType.LastLine
            this.listener?.onLineChooseChanged(phaseScaleLineType)
            return true
        } else {
            //没有触摸到光标线
            this.listener?.onLinePressChange(false)
            phaseScaleLineType = null
            this.listener?.onLineChooseChanged(phaseScaleLineType)
            return false
        }
    }

    override fun onMove(points: List<Point>): Boolean {
        // prePoints holds one point only after onDown picked a line, so phaseScaleLineType is
        // non-null below.
        if (points.size != 1 || prePoints.size != 1) {
            return false
        }
        val move = points[0].x - prePoints[0].x
        val diff = move * horizontalRatio
        // The threshold applies after scaling, and prePoints stays until it is passed: with ratio
        // 2, a 2 px move gives 4 and is reported as 4.
        if (abs(diff) > 3) {
            this.listener?.onLineValueChange(diff.toInt(), phaseScaleLineType!!)
            hasMove = true
            prePoints = points
        }
        return true
    }

    /**
     * Reports release and no chosen line even when onDown missed both lines.
     */
    override fun onUp(points: List<Point>) {
        this.listener?.onLinePressChange(false)
        prePoints = listOf()
        hasMove = false
        phaseScaleLineType = null
        this.listener?.onLineChooseChanged(phaseScaleLineType)
    }

    override fun onLongPress() {
        //nothing
    }

    /**
     * 判断间距 是否在范围内
     */
    private fun near(touch: Int, cursor: Int): Boolean {
        // The range is inclusive: a cursor at 100 accepts touches from 80 to 120.
        if (touch > cursor + 20) {
            return false
        }
        if (touch < cursor - 20) {
            return false
        }
        return true
    }
}
