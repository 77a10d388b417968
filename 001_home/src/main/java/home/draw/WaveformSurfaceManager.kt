package home.draw

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import home.draw.base.GraphMode
import home.draw.graph.GraphViewModel
import home.draw.graph.WaveformScopeDataAndEventCenter
import home.draw.waveformscope.mode.NavigationWaveformScopeMode
import home.draw.waveformscope.mode.NormalWaveformScopeMode
import home.draw.waveformscope.mode.WaveformScopeModeBase
import io.reactivex.disposables.CompositeDisposable

class WaveformSurfaceManager(
    private val graphViewModel: GraphViewModel,
    private val refreshCallback: () -> Unit
) {
    private var waveformScopeView: WaveformScopeModeBase? = null
    private var currentGraphMode: GraphMode? = null

    companion object {
        val RULERNAME: Array<String> =
            arrayOf("0", "1us", "10us", "100us", "1ms", "10ms", "100ms", "1s", "10s")
    }

    private val compositeDisposable = CompositeDisposable()
    /**
     * Declared before the init block, so it already exists when checkGraphMode builds the first
     * view.
     */
    private val dataCenter = WaveformScopeDataAndEventCenter(
        graphViewModel,
        compositeDisposable,
        displayVm,
        channelVm,
        phaseScaleVm,
        mathManageVm,
        cursorVm, {
            refreshCallback()
        }
    )

    init {
        checkGraphMode()
    }

    /**
     * Always builds a new view, even if the mode is unchanged, and deactivates the old one first.
     * A null mode leaves the previous view assigned but inactive.
     */
    private fun checkGraphMode() {
        currentGraphMode = graphViewModel.graphMode
        if (waveformScopeView != null) {
            waveformScopeView!!.setActive(false)
        }
        when (currentGraphMode) {
            GraphMode.Normal -> {
                waveformScopeView = NormalWaveformScopeMode(dataCenter)
            }

            GraphMode.Navigation -> {
                waveformScopeView = NavigationWaveformScopeMode(dataCenter)
            }

            null -> {
                return
            }
        }
        waveformScopeView?.let { it.setActive(true) }
        System.gc()
    }

    /**
     * All forwarders do nothing while no view exists.
     */
    fun onDown(x: Int, y: Int) {
        waveformScopeView?.onDown(x, y)
    }

    fun onMove(x: Int, y: Int) {
        waveformScopeView?.onMove(x, y)
    }

    fun onUp(x: Int, y: Int) {
        waveformScopeView?.onUp(x, y)
    }

    fun change() {
        checkGraphMode()
    }

    /**
     * Only updates the view model; DrawView follows this with change(), which rebuilds the view.
     */
    fun setScaleMode(isZoom: Boolean) {
        graphViewModel.setScaleMode(isZoom)
    }

    fun measureWindowRect(size: Size) {
        waveformScopeView?.measureWindowRect(size)
    }

    fun draw(drawScope: DrawScope) {
        waveformScopeView?.draw(drawScope)
    }

    fun onHorizontal(scale: Float) {
        waveformScopeView?.onHorizontal(scale)
    }

    fun onVertical(scale: Float) {
        waveformScopeView?.onVertical(scale)
    }
}
