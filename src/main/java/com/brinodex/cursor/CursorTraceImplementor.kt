/*
 * Receives the data provider on registration and change notices by source type.
 */
package com.brinodex.cursor

interface CursorTraceImplementor {
    fun onRegister(providerTrace: CursorTraceWaveformDataProvider)
    fun onWaveformDataChange(source: CursorWaveformUpdateType)
}
