/*
 * Turns single-finger touches into drags of oscilloscope cursor lines. onDown looks for a
 * displayed cursor line within 20 px of the touch and remembers that line and the touch point.
 * onMove turns each step larger than 3 units, scaled by the axis ratio, into onLineValueChange.
 * onUp reports a tap on a locked pair as a choice change and clears the gesture state. Cursor
 * pixel positions come from setCursorPoints, while display flags and the current choice come from
 * the data provider. onMove reports nothing until a successful onDown has stored prePoints.
 */
package home.draw.waveformscope.gesture

import com.brinodex.cursor.CursorLineChoose
import com.brinodex.cursor.CursorLineType

import home.draw.waveformscope.datacenter.ICursorDataProvider

import java.awt.Point
import kotlin.math.abs

class CursorLayerGestureHandler(private val cursorDataProvider: ICursorDataProvider) :
    TouchEventHandler {

    /**
     * Read from the provider on every access, so a choice changed elsewhere is seen at once.
     */
    private val lineChoose
        get() = cursorDataProvider.cursorLineChoose

    /**
     * When true, anyIndexNear leaves out the Y lines, so only X cursors can be caught.
     */
    private var isAutoCursor = false

    fun setAutoCursorOpen(isAutoCursor: Boolean) {
        this.isAutoCursor = isAutoCursor
    }

    private var cursorPoints: CursorPoints = CursorPoints()

    fun setCursorPoints(points: CursorPoints) {
        this.cursorPoints = points
    }

    private var prePoints: List<Point> = listOf()
    private var catchSelectedLine: CursorLineType? = null
    private var isLongPress = false
    private var hasMove = false

    /**
     * Ratios convert pixel movement into the units sent to the listener: vertical for Y lines,
     * horizontal for X lines.
     */
    private var verticalRatio = 1.0f
    private var horizontalRatio = 1.0f
    var enable = false

    fun setRatio(verticalRatio: Float, horizontalRatio: Float) {
        this.verticalRatio = verticalRatio
        this.horizontalRatio = horizontalRatio
    }

    private var listener: OnCursorLayerGestureListener? = null

    fun setListener(listener: OnCursorLayerGestureListener) {
        this.listener = listener
    }

    private fun increaseCursor(v: Int, lineType: CursorLineType) {
        listener?.onLineValueChange(v, lineType)
    }

    override fun onDown(points: List<Point>): Boolean {
        // A multi-finger touch, or any touch while disabled, is not consumed.
        if (points.size == 1 && enable) {

            val point = points[0]
            // anyIndexNear lists the currently chosen line of a pair first, so when both lines lie
            // within 20 px the chosen one wins.
            val type = anyIndexNear(point.x, point.y).firstOrNull()

            return if (type != null) {
                catchSelectedLine = type

                if (type.toCursorLineChoose() != lineChoose) {
                    // A switch is requested only if the caught line differs from the choice and
                    // that axis is not locked; with X1AndX2Lock, grabbing X1 keeps the lock.
                    if ((type.isX() && lineChoose != CursorLineChoose.X1AndX2Lock) || (type.isY() && lineChoose != CursorLineChoose.Y1AndY2Lock)) {
                        listener?.onLineChooseChanged(type)
                    }
                }
                listener?.onLinePressChange(true)
                // Storing the single touch point arms onMove.
                prePoints = points
                return true
            } else {
                false
            }
        }
        return false
    }

    override fun onMove(points: List<Point>): Boolean {
        if (points.size == 1) {
            if (prePoints.size == 1) {
                // The axis follows the current lineChoose, not catchSelectedLine.
                val diff = if (lineChoose.isY()) {
                    (points[0].y - prePoints[0].y) * verticalRatio
                } else {
                    (points[0].x - prePoints[0].x) * horizontalRatio
                }
                // With verticalRatio 0.5, a 10 px move gives 5.0 and sends 5. A 4 px move gives
                // 2.0 and is ignored, and prePoints stays put, so small moves add up until they
                // pass 3.
                if (abs(diff) > 3) {
                    increaseCursor(diff.toInt(), catchSelectedLine!!)
                    hasMove = true
                    prePoints = points
                }
                // Returns true even below the threshold, so the gesture stays consumed.
                return true
            }
        }
        return false
    }

    override fun onUp(points: List<Point>) {
        // A tap with no movement on a locked pair reports the caught line, letting the listener
        // leave the lock.
        if (!isLongPress && !hasMove) {
            if (lineChoose.isLock()) {
                catchSelectedLine?.let {
                    listener?.onLineChooseChanged(it)
                }
            }
        }
        // Runs even when onDown returned false, so every field is reset for the next gesture.
        listener?.onLinePressChange(false)
        prePoints = listOf()
        isLongPress = false
        hasMove = false
        catchSelectedLine = null
    }

    override fun onLongPress() {

    }

    /**
     * Returns the matching lines in list order; X lines are tested against the touch x and Y lines
     * against the touch y.
     */
    private fun anyIndexNear(x: Int, y: Int): List<CursorLineType> {
        val list = mutableListOf<Pair<Int, CursorLineType>>()
        val cp = cursorPoints
        if (cursorDataProvider.cursorX1Display && cursorDataProvider.cursorX2Display) {
            if (lineChoose == CursorLineChoose.X2) {
                list.addAll(listOf(cp.x2Point to CursorLineType.X2, cp.x1Point to CursorLineType.X1))
            } else {
                list.addAll(listOf(cp.x1Point to CursorLineType.X1, cp.x2Point to CursorLineType.X2))
            }
        } else if (cursorDataProvider.cursorX1Display) {
            list.add(cp.x1Point to CursorLineType.X1)
        } else if (cursorDataProvider.cursorX2Display) {
            list.add(cp.x2Point to CursorLineType.X2)
        }
        if (!isAutoCursor) {
            if (cursorDataProvider.cursorY1Display && cursorDataProvider.cursorY2Display) {
                if (lineChoose == CursorLineChoose.Y2) {
                    list.addAll(listOf(cp.y2Point to CursorLineType.Y2, cp.y1Point to CursorLineType.Y1))
                } else {
                    list.addAll(listOf(cp.y1Point to CursorLineType.Y1, cp.y2Point to CursorLineType.Y2))
                }
            } else if (cursorDataProvider.cursorY1Display) {
                list.add(cp.y1Point to CursorLineType.Y1)
            } else if (cursorDataProvider.cursorY2Display) {
                list.add(cp.y2Point to CursorLineType.Y2)
            }
        }
        return list.filter {
            if (it.second.isX()) {
                near(x, it.first)
            } else {
                near(y, it.first)
            }
        }.map { it.second }
    }

    private fun near(touch: Int, cursor: Int): Boolean {
        // The window is inclusive: a cursor at 100 matches touches from 80 to 120.
        return touch <= cursor + 20 && cursor - 20 <= touch
    }

}
