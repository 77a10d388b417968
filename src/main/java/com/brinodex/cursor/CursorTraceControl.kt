/*
 * A cursor whose X lines are set from input while each Y value is read from the waveform at that
 * X. Both setters return early while inactive and ignore Y lines. setLineValue clamps the new X
 * with checkLimit, refreshes the Y for the moved line (or both when the lock applies), then calls
 * applyLocalDataChange. onWaveformDataChange refreshes both Y values against new data.
 */
package com.brinodex.cursor

import com.brinodex.util.OPoint

class CursorTraceControl(
    xRange: IntRange,
    yRange: IntRange
) : CursorControlBase(xRange, yRange) {

    /**
     * get y value from waveform point
     */
    private var traceWaveformDataProvider: CursorTraceWaveformDataProvider? = null

    fun setWaveformDataProvider(dataProvider: CursorTraceWaveformDataProvider) {
        this.traceWaveformDataProvider = dataProvider
    }

    override fun lineValueChange(diff: Int, lineType: CursorLineType) {
        if (!mActiveState) {
            return
        }
        // Y lines are never set directly here; updateY derives them from the waveform.
        if (lineType.isY()) {
            return
        }
        super.lineValueChange(diff, lineType)
    }

    override fun setLineValue(value: Int, lineType: CursorLineType, careLock: Boolean) {
        if (!mActiveState) {
            return
        }
        if (lineType.isY()) {
            return
        }
        // The lock is consulted only when careLock is true.
        val isLockBln = if (careLock) {
            cursorLineChoose.isLock()
        } else {
            false
        }
        mCursorLocalData = mCursorLocalData.copyWith(
                lineType,
                value, isLockBln
            ).checkLimit(
            false
        )

        // With the lock applied, both Y values are recomputed.
        if (isLockBln) {
            updateAllY()
        } else {
            updateY(lineType)
        }
        applyLocalDataChange()
    }

    private fun updateAllY() {
        updateY(CursorLineType.X1)
        updateY(CursorLineType.X2)
    }

    private fun updateY(lineType: CursorLineType) {
        // Without a provider, y1 and y2 keep their previous values.
        if (traceWaveformDataProvider == null) {
            return
        }
        var data = mCursorLocalData
        data = if (lineType == CursorLineType.X1) {
            // If the provider returns no point, y becomes 0.
            val x1WaveformPoint = traceWaveformDataProvider?.getWaveformPoint(
                mCursorConfigs.traceX1Source,
                data.x1,
                mCursorConfigs.window
            ) ?: OPoint(data.x1, 0)

            data.copy(y1 = x1WaveformPoint.y)
        } else {
            val x2WaveformPoint =
                traceWaveformDataProvider?.getWaveformPoint(
                    mCursorConfigs.traceX2Source,
                    data.x2,
                    mCursorConfigs.window
                )
                    ?: OPoint(data.x2, 0)
            data.copy(y2 = x2WaveformPoint.y)
        }
        mCursorLocalData = data
    }


    fun onWaveformDataChange() {
        if (!mActiveState) {
            return
        }
        updateAllY()
        applyLocalDataChange()
    }
}
