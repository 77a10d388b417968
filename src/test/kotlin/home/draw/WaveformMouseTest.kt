package home.draw

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.captureToImage
import home.RuntimeConfig
import home.bottom.cursor.CursorModel
import home.right.trigger.TriggerLevelModel
import com.brinodex.instr.scope.trigger.level
import kotlin.math.abs
import home.draw.graph.GraphViewModel
import home.draw.widget.ChannelType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin

/**
 * Job: the mouse on the waveform. A click on a trace selects it, a drag moves the trigger level, a
 * cursor line or the trace's offset (on the trace or on the channel tag drawn on top), Ctrl+wheel
 * changes its scale and Alt+wheel the timebase; a plain wheel does nothing.
 */
@OptIn(ExperimentalTestApi::class)
class WaveformMouseTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    /** Press at (x, y), six steps of (dx, dy), release. */
    private fun drag(x: Int, y: Int, dx: Float, dy: Float) {
        rule.onRoot().performMouseInput {
            moveTo(Offset(x.toFloat(), y.toFloat()))
            press()
            repeat(6) { moveBy(Offset(dx, dy)) }
            release()
        }
        rule.waitForIdle()
    }

    /**
     * (left, row) of the rows of the selected CH1 tag in the left half: runs of its 48 px of yellow
     * that start at one x on several rows (a trace's steps do not).
     */
    private fun ch1TagRows(): List<Pair<Int, Int>> {
        val half = rule.onRoot().captureToImage().width / 2
        return rule.pixels { r, g, b -> r > 0.9f && g > 0.9f && b < 0.1f }.filter { it.first < half }
            .groupBy({ it.second }, { it.first }).flatMap { (row, xs) ->
                // runs of adjacent pixels: x minus its rank is constant within a run
                xs.sorted().withIndex().groupBy { it.value - it.index }.values
                    .filter { it.size in 44..48 }.map { it[0].value to row }
            }.groupBy { it.first }.values.filter { it.size >= 6 }.flatten()
    }

    @Test
    fun clickSelectsDragMovesLevelCursorAndOffsetAndWheelWithCtrlOrAltScales() {
        rule.startProgram()
        val graph = koinGet<GraphViewModel>()
        val scope = graph.scope
        rule.waitUntil(20_000) { rule.ch1TraceRows().isNotEmpty() }
        // the tags at the area's left edge: with all four channels at one level the selected CH1's
        // tag is drawn on top from the start, and a drag on it moves CH1 alone
        for (ch in 1..3) scope.channels[ch].offset = scope.channels[0].offset
        var tag = emptyList<Pair<Int, Int>>()
        rule.waitUntil(10_000) { tag = ch1TagRows(); tag.isNotEmpty() }
        val at = scope.channels[0].offset
        drag(tag[0].first + 10, tag.sumOf { it.second } / tag.size, 0f, -10f)
        assertTrue("CH1 dragged up", scope.channels[0].offset > at)
        assertEquals(listOf(at, at, at), (1..3).map { scope.channels[it].offset })
        // CH1 alone, and held still: the scope is stopped
        for (ch in 1..3) scope.channels[ch].display = false
        var rows = emptyList<Int>()
        rule.waitUntil(20_000) {
            // a reconnect to the device starts it again; so does a frame where no row holds enough
            // of the trace (drawn between two rows, or spread over several), to stop on another
            if (!scope.acquisition.stopStatus) scope.acquisition.runStop(false)
            val now = rule.ch1TraceRows()
            if (now.isEmpty()) scope.acquisition.runStop(true)
            (now.isNotEmpty() && now == rows).also { rows = now; Thread.sleep(300) }
        }
        var y = rows.first()
        val x = rule.onRoot().captureToImage().width * 4 / 10
        // a frame that arrives between finding the trace and the click may move it: find it again and retry
        rule.waitUntil(15_000) {
            RuntimeConfig.selectedChannel = ChannelType.CH2
            y = rule.ch1TraceRows().firstOrNull() ?: y
            rule.onRoot().performMouseInput {
                moveTo(Offset(x.toFloat(), y.toFloat()))
                press()
                release()
            }
            rule.waitForIdle()
            RuntimeConfig.selectedChannel == ChannelType.CH1
        }
        assertEquals(ChannelType.CH1, RuntimeConfig.selectedChannel)

        // the trigger level mark at the right edge of the area follows a drag
        val yellow = rule.pixels { r, g, b -> r > 0.7f && g > 0.7f && b < 0.3f }
        // the trace is drawn at Display's brightness (90 %), dimmer than the mark
        val trace = rule.pixels { r, g, b -> r > 0.55f && g > 0.55f && b < 0.35f }.filter { abs(it.second - y) <= 4 }
        val left = trace.minOf { it.first }
        val right = trace.maxOf { it.first }
        val mark = yellow.filter { it.first in right - 40..right && abs(it.second - y) > 6 }.map { it.second }
        val markY = (mark.min() + mark.max()) / 2
        val triggerLevel = koinGet<TriggerLevelModel>()
        val level = triggerLevel.levelPix
        drag(right - 10, markY, 0f, -10f)
        assertTrue("trigger level ${triggerLevel.levelPix} > $level", triggerLevel.levelPix > level)

        // so do the cursor lines
        val cursor = koinGet<CursorModel>()
        cursor.setXSwitch(true)
        rule.waitForIdle()
        val x1 = cursor.getCursorLocalData().x1
        drag(left + ((500 - x1) * (right - left + 1) / 1000f).toInt(), y + 80, 10f, 0f)
        assertTrue("x1 ${cursor.getCursorLocalData().x1} < $x1", cursor.getCursorLocalData().x1 < x1)
        cursor.setXSwitch(false)
        rule.waitForIdle()

        // the trace's offset: the trigger mark, put at the centre, moves along with it
        scope.trigger.levels[0].level = 0
        val offset = scope.channels[0].offset
        drag(x, y, 0f, -10f)
        assertTrue("dragged up: ${scope.channels[0].offset} > $offset", scope.channels[0].offset > offset)
        assertEquals("trigger mark follows CH1", triggerLevel.levelPix, graph.triggerGraphVM.offset.value)

        val scale = scope.channels[0].scaleIndex
        val timebase = scope.acquisition.scaleIndex
        rule.onRoot().performMouseInput { scroll(1f) }
        rule.waitForIdle()
        assertEquals(scale, scope.channels[0].scaleIndex)
        assertEquals(timebase, scope.acquisition.scaleIndex)

        rule.onRoot().performKeyInput { keyDown(Key.CtrlLeft) }
        rule.onRoot().performMouseInput { scroll(1f) }
        rule.onRoot().performKeyInput { keyUp(Key.CtrlLeft) }
        rule.waitForIdle()
        assertEquals(scale + 1, scope.channels[0].scaleIndex)

        rule.onRoot().performKeyInput { keyDown(Key.AltLeft) }
        rule.onRoot().performMouseInput { scroll(1f) }
        rule.onRoot().performKeyInput { keyUp(Key.AltLeft) }
        rule.waitForIdle()
        assertEquals(timebase + 1, scope.acquisition.scaleIndex)
    }
}
