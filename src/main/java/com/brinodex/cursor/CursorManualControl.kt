/*
 * Manual cursor control: sets one line's position, optionally moving its locked partner, then
 * passes the result through checkLimit before storing and applying it.
 */
package com.brinodex.cursor

import kotlin.ranges.IntRange

class CursorManualControl(xRange: IntRange, yRange: IntRange) : CursorControlBase(xRange, yRange) {
    private var style = ManualStyle.Normal

    fun setStyle(style: ManualStyle) {
        this.style = style
    }

    override fun setLineValue(value: Int,
                              lineType: CursorLineType,
                              careLock: Boolean) {
        // Updates are dropped while the control is inactive.
        if (!mActiveState) return
        // If careLock is false, no lock is applied, whatever the line selection says.
        val isLockBln = if (careLock) cursorLineChoose.isLock() else careLock
        val copyValue = mCursorLocalData.copyWith(lineType, value, isLockBln)
        // The XY style changes how checkLimit treats the new positions.
        val checkOut = copyValue.checkLimit(style == ManualStyle.XY)
        mCursorLocalData = checkOut
        applyLocalDataChange()
    }

    enum class ManualStyle {
        Normal, XY,
    }
}
