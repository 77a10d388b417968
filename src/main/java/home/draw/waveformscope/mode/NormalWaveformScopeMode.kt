/*
 * Single-window mode: the full waveform window makes up the whole layout and also takes wheel
 * gestures when no pointer position is known.
 */
package home.draw.waveformscope.mode

import home.draw.waveformscope.datacenter.IDataAndEventCenter
import home.draw.waveformscope.window.FullWaveformWindow
import home.draw.waveformscope.window.WaveformScopeWindowBase

/**
 * Normal mode: one full waveform window.
 */
class NormalWaveformScopeMode(dataCenter: IDataAndEventCenter) : WaveformScopeModeBase(dataCenter) {
    private val fullWindow = FullWaveformWindow(dataCenter)

    override val windows: List<WaveformScopeWindowBase> = listOf(fullWindow)

    override fun mainWindow(): WaveformScopeWindowBase = fullWindow
}
