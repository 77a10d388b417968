/*
 * Supplies waveform points to a single registered trace implementor. Registering stores the
 * implementor and calls its onRegister with this provider. Subclasses map a source, an x and a
 * window to a point.
 */
package com.brinodex.cursor

import com.brinodex.util.OPoint

abstract class CursorTraceWaveformDataProvider {
    protected var mCursorTraceImplementor: CursorTraceImplementor? = null
    fun registerTraceCursorImplementor(traceImplementor: CursorTraceImplementor) {
        mCursorTraceImplementor = traceImplementor
        traceImplementor.onRegister(this)
    }

    fun unregister(traceImplementor: CursorTraceImplementor) {
        // Only the current implementor is cleared; any other argument is ignored.
        if (mCursorTraceImplementor == traceImplementor) {
            mCursorTraceImplementor = null
        }
    }

    abstract fun getWaveformPoint(
        source: CursorSourceChoose,
        x: Int,
        window: CursorWindowChoose
    ): OPoint?
}
