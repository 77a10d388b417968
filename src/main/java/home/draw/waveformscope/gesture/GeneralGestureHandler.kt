/*
 * Turns raw touch callbacks into drag and zoom events for an OnGeneralGestureListener. onDown
 * stores the start points, onMove sends single-finger motion to handleMove, and onUp clears the
 * points and the axis lock held in moveDirection.
 */
package home.draw.waveformscope.gesture

import home.draw.base.GestureDirection
import java.awt.Point
import kotlin.math.abs

open class GeneralGestureHandler : TouchEventHandler {
    protected var prePoints = listOf<Point>()
    protected var moveDirection = GestureDirection.None
    /**
     * The part of a zoom delta that fell short of a full step, carried into the next handleZoom
     * call.
     */
    protected var deltaMod = 0
    protected val step = 50
    protected var generalGestureListener: OnGeneralGestureListener? = null

    fun setOnGeneralGestureListener(listener: OnGeneralGestureListener) {
        this.generalGestureListener = listener
    }

    fun setOnGeneralGestureListener(listener: OnGeneralGestureListenerImpl.() -> Unit) {
        this.setOnGeneralGestureListener(OnGeneralGestureListenerImpl().apply(listener))
    }

    override fun onDown(points: List<Point>): Boolean {
        this.prePoints = points
        return true
    }

    override fun onMove(points: List<Point>): Boolean {
        when {
            // A finger was added or lifted, so the handler rebases without reporting, and the jump
            // is not read as motion.
            this.prePoints.size != points.size -> {
                this.prePoints = points
            }
            points.size == 1 -> {
                handleMove(points)
            }
        }
        return true
    }

    override fun onHorizontal(scale: Float): Boolean {
        this.moveDirection = GestureDirection.Horizontal
        // The scale is truncated toward zero, so 1.7 is sent as 1; resetting to None afterwards
        // also clears any axis a drag had locked.
        this.generalGestureListener?.onZoomGesture(moveDirection, scale.toInt())
        this.moveDirection = GestureDirection.None
        return true
    }

    override fun onVertical(scale: Float): Boolean {
        this.moveDirection = GestureDirection.Vertical
        this.generalGestureListener?.onZoomGesture(moveDirection, scale.toInt())
        this.moveDirection = GestureDirection.None
        return true
    }


    /**
     * Moves of 5 px or less on both axes leave prePoints unchanged, so small steps add up until
     * one axis passes 5.
     */
    protected fun handleMove(points: List<Point>) {
        var isAction = false
        val offsetX = abs(points[0].x - prePoints[0].x)
        val offsetY = abs(points[0].y - prePoints[0].y)
        if (offsetX > 5 || offsetY > 5) {
            isAction = true
        }

        if (!isAction) {
            return
        }
        // Only the first qualifying move picks the axis (ties go vertical), and it holds until
        // onUp. Both signed deltas are still sent, e.g. (100,100) to (112,104) reports Horizontal,
        // 12, 4.
        this.moveDirection = if (offsetX > offsetY) {
            if (this.moveDirection == GestureDirection.None) GestureDirection.Horizontal else this.moveDirection
        } else {
            if (this.moveDirection == GestureDirection.None) GestureDirection.Vertical else this.moveDirection
        }
        this.generalGestureListener?.onMoveGesture(
            this.moveDirection,
            points[0].x - this.prePoints[0].x,
            points[0].y - this.prePoints[0].y
        )
        this.prePoints = points
    }

    /**
     * Locks an axis only if one delta exceeds step and beats the other by more than 10; returns
     * true only when a whole step was reported.
     */
    protected fun handleZoom(deltaX: Int, deltaY: Int): Boolean {
        if (this.moveDirection == GestureDirection.None) {
            if (abs(deltaX) > abs(deltaY) + 10) {
                if (abs(deltaX) > this.step) {
                    this.moveDirection = GestureDirection.Horizontal
                }
            } else if (abs(deltaY) > abs(deltaX) + 10) {
                if (abs(deltaY) > this.step) {
                    this.moveDirection = GestureDirection.Vertical
                }
            }
        }
        when (this.moveDirection) {
            GestureDirection.Horizontal -> {
                // Division truncates: deltaX 120 with deltaMod 0 reports 2 and keeps 20, and a
                // following 40 makes 60, reports 1 and keeps 10.
                if ((deltaX + this.deltaMod) / this.step != 0) {
                    this.generalGestureListener?.onZoomGesture(
                        moveDirection,
                        (deltaX + this.deltaMod) / this.step
                    )
                    this.deltaMod = (deltaX + this.deltaMod) % this.step
                    return true
                }
            }
            GestureDirection.Vertical -> {
                if ((deltaY + this.deltaMod) / this.step != 0) {
                    this.generalGestureListener?.onZoomGesture(
                        moveDirection,
                        (deltaY + this.deltaMod) / this.step
                    )
                    this.deltaMod = (deltaY + this.deltaMod) % this.step
                    return true
                }
            }
            else -> {}
        }

        return false
    }

    override fun onUp(points: List<Point>) {
        this.moveDirection = GestureDirection.None
        this.prePoints = listOf()
    }

    override fun onLongPress() {
        this.generalGestureListener?.onLongClick()
    }

}
