package home.draw

import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.level
import com.brinodex.util.BufferRange
import com.brinodex.util.recycle.RecyclePixelData
import home.RuntimeConfig
import home.draw.base.GraphMode
import home.draw.graph.GraphViewModel
import home.draw.widget.ChannelType
import home.right.channel.ChannelModel
import home.top.menu.display.DisplayIntent
import home.top.menu.display.DisplayVm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import unnamed.MainIntent
import unnamed.MainVM

/**
 * Job: the waveform area draws the device's traces, their trigger point at the trigger marker, at
 * Display's waveform brightness; the zoom button of the top bar splits it into the overview and the
 * zoomed view, each drawn at once. A math trace is halved only in the zoomed view.
 */
class WaveformAreaTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun deviceTracesAreDrawnAndZoomShowsOverviewAboveZoomedView() {
        rule.startProgram()
        val graph = koinGet<GraphViewModel>()
        rule.waitUntil(20_000) {
            graph.waveformGraphVM.getNormalWaveformGraphElements().any { it.first == ChannelType.CH1 }
        }
        // the selected channel is drawn on top
        RuntimeConfig.selectedChannel = ChannelType.CH2
        RuntimeConfig.selectedChannel = ChannelType.CH1
        var normalRow = 0
        rule.waitUntil(5_000) { rule.ch1TraceRows().firstOrNull()?.also { normalRow = it } != null }

        // CH1's trigger point (an edge rising through 0 V) is drawn at the trigger marker, which a
        // positive offset puts left of centre: offset -50 at 500 us/div puts it 50 px right of centre
        val acquisition = graph.scope.acquisition
        val timebase = acquisition.scaleIndex
        graph.scope.trigger.type = ScopeTriggerType.Edge
        graph.scope.trigger.levels[0].level = 0
        acquisition.scaleIndex = 17
        acquisition.offset = -50
        val model = graph.waveformModelManager.channelWaveformModel
        rule.waitUntil(15_000) { risesAt(550) { model.getEnableChannelMainWaveformPoint(0, it)?.y } }
        acquisition.scaleIndex = timebase
        acquisition.offset = 0

        // Menu > Display's waveform brightness: at 21 % CH1's yellow in the chart is dim, at 90 %
        // bright again
        val (width, height) = rule.onRoot().captureToImage().let { it.width to it.height }
        fun ch1Pixels(lv: ClosedRange<Float>) = rule.pixels { r, g, b -> r in lv && g in lv && b < 0.1f }
            .count { (x, y) -> x in width / 5..width * 13 / 20 && y in height / 10..height * 17 / 20 }
        koinGet<DisplayVm>().onDispatch(DisplayIntent.Brightness(21))
        rule.waitUntil(5_000) { ch1Pixels(0.55f..1f) == 0 && ch1Pixels(0.12f..0.3f) > 0 }
        koinGet<DisplayVm>().onDispatch(DisplayIntent.Brightness(90))
        rule.waitUntil(5_000) { rule.ch1TraceRows().isNotEmpty() }

        // a math trace is drawn at its full height here; only the zoomed view halves it
        val math = graph.waveformModelManager.computedWaveformModel
        math.updateData(RecyclePixelData.Builder(1000).build(100), BufferRange.ScreenRange(0, 1000))
        assertEquals(100, math.getWaveformPoint(500)?.y)

        koinGet<MainVM>().onDispatch(MainIntent.SetZoom(true))
        rule.waitUntil(5_000) { RuntimeConfig.graphMode == GraphMode.Navigation }
        rule.waitUntil(20_000) {
            graph.waveformGraphVM.getNavigationWaveformGraphElements().any { it.first == ChannelType.CH1 }
        }
        // the overview sits in the upper 210/767 of the area, well above the normal trace, and the
        // zoomed view below it; both are drawn without any change of the canvas size
        rule.waitUntil(5_000) {
            val rows = rule.ch1TraceRows()
            rows.any { it < normalRow - 60 } && rows.any { it > normalRow - 60 }
        }
        math.updateData(RecyclePixelData.Builder(1000).build(100), BufferRange.ScreenRange(0, 1000))
        assertEquals(50, math.getWaveformPoint(500)?.y)

        // so is the zoomed view's, with its marker and time labels: main offset -20 at 500 us/div
        // (-50 px at 200 us/div) and zoom offset -75 put it 125 px right of centre, at -250 us
        acquisition.scaleIndex = 17
        acquisition.offset = -20
        acquisition.navigation.scaleIndex = 16
        acquisition.navigation.offset = -75
        rule.waitUntil(15_000) { risesAt(625) { model.getEnableChannelZoomWaveformPoint(0, it)?.y } }
        assertEquals(-125L, graph.horizontalGraphVM.zoomOffset.value)
        assertEquals("-250us", koinGet<ChannelModel>().getTimeScalePlateList()[5])
        acquisition.offset = 0
    }

    /**
     * Whether the trace given by [y] (screen columns 0..999) rises through its middle at column [x],
     * by more than a fifth of its height within 50 columns.
     */
    private fun risesAt(x: Int, y: (Int) -> Int?): Boolean {
        val values = (0 until 1000).mapNotNull(y)
        val before = y(x - 25) ?: return false
        val after = y(x + 25) ?: return false
        val middle = (values.min() + values.max()) / 2
        return before < middle && middle < after && after - before > (values.max() - values.min()) / 5
    }
}
