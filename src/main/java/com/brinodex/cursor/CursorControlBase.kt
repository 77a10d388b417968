/*
 * Holds one cursor control's line positions and configs, and applies line moves for subclasses
 * that define setLineValue. CursorCore switches between controls through setActiveState.
 * Subclasses report new data through applyLocalDataChange, which invokes the callback registered
 * with setLocalDataChangeCallback, and can limit values with checkLimit before reporting.
 */
package com.brinodex.cursor

import com.brinodex.util.limitMinMax

/**
 * 光标，手动，跟踪，各自实现线的移动，
 */
abstract class CursorControlBase(private val xRange :IntRange,private val yRange:IntRange,
) {
    protected var mCursorLocalData = CursorLocalData()
    protected var mCursorConfigs = CursorConfigs()

    protected var dataChangeCallback: ((CursorLocalData) -> Unit)? = null

    fun setLocalDataChangeCallback(callback: ((CursorLocalData) -> Unit)?) {
        dataChangeCallback = callback
    }

    fun setCursorLocalData( data: CursorLocalData) {
        mCursorLocalData = data
    }

    fun setCursorConfigs( configs: CursorConfigs) {
        mCursorConfigs = configs
    }

    /**
     * Turns a relative drag into an absolute value by subtracting diff from the current line. For
     * example, x1 = 100 and diff = 30 give setLineValue(70, X1). Nothing happens while the control
     * is inactive.
     */
    open fun lineValueChange(diff: Int, lineType: CursorLineType) {
        if(!mActiveState) return
        setLineValue(when (lineType) {
            CursorLineType.X1 -> mCursorLocalData.x1 - diff
            CursorLineType.X2 -> mCursorLocalData.x2 - diff
            CursorLineType.Y1 -> mCursorLocalData.y1 - diff
            CursorLineType.Y2 -> mCursorLocalData.y2 - diff
        }, lineType)
    }

    /**
     * Stays false until CursorCore.setCursorMode activates this control.
     */
    protected var mActiveState = false

    abstract fun setLineValue(value: Int, lineType: CursorLineType, careLock: Boolean = true)

    fun setActiveState(active:Boolean){
        mActiveState = active
    }

    protected val cursorLineChoose:CursorLineChoose get() = mCursorConfigs.line

    protected fun applyLocalDataChange(){
        dataChangeCallback?.invoke(mCursorLocalData)
    }

    /** 在 XY 模式下 X 线也按 yRange 限制 */
    protected fun CursorLocalData.checkLimit(isXY:Boolean = false): CursorLocalData {
        // Returns the receiver itself when no value changes. Otherwise it returns a copy holding
        // the four limited values in x1, x2, y1, y2 order.
        val tmpX1 :Int
        val tmpX2 :Int
        val tmpY1 :Int
        val tmpY2 :Int
        if(isXY){
            tmpX1 = yRange.limitMinMax(x1)
            tmpX2 = yRange.limitMinMax(x2)
            tmpY1 = yRange.limitMinMax(y1)
            tmpY2 = yRange.limitMinMax(y2)
        }else{
            tmpX1 = xRange.limitMinMax(x1)
            tmpX2 = xRange.limitMinMax(x2)
            tmpY1 = yRange.limitMinMax(y1)
            tmpY2 = yRange.limitMinMax(y2)
        }

        return if(tmpX1 == x1 && tmpX2 == x2 && tmpY1 == y1 && tmpY2 == y2) {
            this
        }else {
            copy(tmpX1,tmpX2,tmpY1,tmpY2)
        }
    }
}
