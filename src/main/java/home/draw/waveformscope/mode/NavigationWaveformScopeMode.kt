package home.draw.waveformscope.mode

import home.draw.waveformscope.datacenter.IDataAndEventCenter
import home.draw.waveformscope.window.NavigationZoomWindow
import home.draw.waveformscope.window.OverviewWaveformWindow
import home.draw.waveformscope.window.WaveformScopeWindowBase

/**
 * Zoom mode: the overview of the whole record above the zoomed view (210:557, as the scale
 * plates beside it).
 */
class NavigationWaveformScopeMode(dataCenter: IDataAndEventCenter) : WaveformScopeModeBase(dataCenter) {
    private val overviewWindow = OverviewWaveformWindow(dataCenter)
    private val zoomWindow = NavigationZoomWindow(dataCenter)

    override val windows: List<WaveformScopeWindowBase> = listOf(overviewWindow, zoomWindow)

    override fun mainWindow(): WaveformScopeWindowBase = zoomWindow
}
