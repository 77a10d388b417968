/*
 * Keeps one waveform scope view, picked from the graph view model's mode, and forwards press,
 * move, release, scroll, size and draw calls to it; each call does nothing while no view exists. A
 * single data center, built with the injected view models and a disposable container, is shared by
 * every view it creates and calls the refresh callback. The last measured size is kept so that
 * each new view is sized straight away. change() builds a new view only when the mode has moved
 * since the last build.
 */
package home.draw

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import home.bottom.cursor.CursorVm
import home.bottom.phasescale.PhaseScaleVm
import home.draw.base.GraphMode
import home.draw.graph.GraphViewModel
import home.draw.graph.WaveformScopeDataAndEventCenter
import home.draw.waveformscope.mode.NavigationWaveformScopeMode
import home.draw.waveformscope.mode.NormalWaveformScopeMode
import home.draw.waveformscope.mode.WaveformScopeModeBase
import home.right.channel.ChannelVm
import home.right.math.vm.MathManageVm
import home.top.menu.display.DisplayVm
import io.reactivex.disposables.CompositeDisposable
import org.koin.java.KoinJavaComponent.inject

/**
 * Resolved lazily through Koin at file level, so every manager shares these instances.
 */
private val displayVm:DisplayVm by inject(DisplayVm::class.java)
private val channelVm:ChannelVm by inject(ChannelVm::class.java)
private val phaseScaleVm:PhaseScaleVm by inject(PhaseScaleVm::class.java)
private val mathManageVm:MathManageVm by inject(MathManageVm::class.java)
private val cursorVm:CursorVm by inject(CursorVm::class.java)

class WaveformSurfaceManager(
    private val graphViewModel: GraphViewModel,
    private val refreshCallback: () -> Unit
) {
    private var waveformScopeView: WaveformScopeModeBase? = null
    private var currentGraphMode: GraphMode? = null
    /**
     * The last canvas size, given again to each new view: a zoom toggle does not change the
     * canvas size, so no size change would follow.
     */
    private var lastSize: Size? = null

    companion object {
        val RULERNAME: Array<String> =
            arrayOf("0", "1us", "10us", "100us", "1ms", "10ms", "100ms", "1s", "10s")
    }

    private val compositeDisposable = CompositeDisposable()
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

    // Runs after dataCenter is set, because initializers run in written order; moving this block
    // above it would give the first view an unset data center.
    init {
        checkGraphMode()
    }

    // The old view is made inactive before it is replaced; with a null mode it returns at that
    // point, leaving that view in place.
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
        // Before the first measureWindowRect, lastSize is null and the new view waits for that
        // call.
        lastSize?.let { waveformScopeView?.measureWindowRect(it) }
        System.gc()
    }

    fun onDown(x: Int, y: Int) {
        waveformScopeView?.onDown(x, y)
    }

    fun onMove(x: Int, y: Int) {
        waveformScopeView?.onMove(x, y)
    }

    fun onUp(x: Int, y: Int) {
        waveformScopeView?.onUp(x, y)
    }

    /**
     * Rebuilds the view only when the graph mode differs from the one it was built for.
     */
    fun change() {
        // Built for Normal with the mode still Normal, nothing happens; after a switch to
        // Navigation, a Navigation view replaces it.
        if (graphViewModel.graphMode != currentGraphMode) {
            checkGraphMode()
        }
    }

    // Nothing is rebuilt here, so change() must follow, as changeScaleMode does.
    fun setScaleMode(isZoom: Boolean) {
        graphViewModel.setScaleMode(isZoom)
    }

    fun measureWindowRect(size: Size) {
        lastSize = size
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
