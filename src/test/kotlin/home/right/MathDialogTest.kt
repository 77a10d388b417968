/*
 * Sets up the math popup first as a two-source MATH operation and then as an FFT, checking each
 * click against the fields of MathManageVm.model. A math waveform update event is counted, and the
 * counter is reset before each wait so that only draws made after the new settings count. Last, it
 * sets the timebase and looks for the highest point of the computed trace, expecting the FFT peak
 * at the pixel derived in the existing comment.
 */
package home.right

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.plugin.PluginManager
import com.brinodex.plugin.fft.FFT_HORIZONTAL
import home.RuntimeConfig
import home.draw.graph.GraphViewModel
import home.draw.waveformmodel.WaveformModelManager
import home.right.RightPanelRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitFor
import home.right.math.MathDialogView
import home.right.math.MathIntent
import home.right.math.vm.MATHTYPE
import home.right.math.vm.MathManageVm
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import utils.LocalizationManager.getString
import java.util.concurrent.atomic.AtomicInteger

/**
 * Job: the math popup sets MATH (sources, operator) or FFT (format, source, window) and the trace is
 * drawn, the spectrum's peak at its frequency on the axis.
 */
class MathDialogTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun mathAndFftSettingsReachTheModelAndTheTraceIsDrawn() {
        rule.setContent { Started { MathDialogView() } }
        val vm = koin<MathManageVm>()
        val model = vm.model
        val drawn = AtomicInteger()
        // Each math waveform update adds one; the counter is atomic because the events may come
        // from another thread.
        val sub = WaveformModelManager.mathWaveformUpdateEvent.subscribe { drawn.incrementAndGet() }
        vm.onDispatch(MathIntent.SetMathDisplay(true)) // the MATH button of the right panel

        rule.onNodeWithText(getString("mathDoubleWave")).performClick()
        rule.waitFor { model.mathType == MATHTYPE.MATH && rule.shows(getString("mathSource1")) }
        // CH2 appears in both source rows, and [0] is the source 1 row; CH2 is stored as factor 1.
        rule.onAllNodesWithText("CH2")[0].performClick() // source 1
        rule.waitFor { model.factor1 == 1 }
        // The multiply operator is stored as sign 2.
        rule.onNodeWithText("*").performClick()
        rule.waitFor { model.sign == 2 }
        // [1] is the CH3 of the source 2 row, stored as factor 2.
        rule.onAllNodesWithText("CH3")[1].performClick() // source 2
        rule.waitFor { model.factor2 == 2 }
        rule.onNodeWithText(getString("mathCenter")).performClick()
        // Center is vertical mode 0, and Zero is mode 1.
        rule.waitFor { model.vertMode == 0 }
        rule.onNodeWithText(getString("mathZero")).performClick()
        rule.waitFor { model.vertMode == 1 }
        // Draws made before this point are discarded, so the wait proves that a trace was drawn
        // with the final MATH settings.
        drawn.set(0)
        rule.waitFor { drawn.get() > 0 }

        rule.onNodeWithText(getString("mathFft")).performClick()
        // The Hanning label only exists in the FFT layout, so it confirms the switch.
        rule.waitFor { model.mathType == MATHTYPE.FFT && rule.shows(getString("fftHanning")) }
        rule.onNodeWithText(getString("fftDB")).performClick()
        rule.waitFor { model.format == 1 }
        // In the FFT layout CH2 is unique, so onNodeWithText can be used; it is stored as source
        // 1.
        rule.onNodeWithText("CH2").performClick()
        rule.waitFor { model.source == 1 }
        rule.onNodeWithText(getString("fftHanning")).performClick()
        val fft = koin<PluginManager>().fftPlugin
        // Checks that the wndType entry at window * 2 in the plugin's table reads Hanning_8k.
        rule.waitFor { fft.wndType[fft.window * 2] == "Hanning_8k" }
        drawn.set(0)
        rule.waitFor { drawn.get() > 0 }
        // Disposes the subscription before the timebase change, so the counter stops here.
        sub.dispose()

        // the spectrum spreads over the axis, whose divisions follow the timebase's sample rate:
        // at 5 ms/div (100 kSa/s) 5 kHz a division of 100 px, so CH2's 2 kHz peak stands at 40 px
        RuntimeConfig.scope.acquisition.scaleIndex = 20
        val trace = koin<GraphViewModel>().waveformModelManager.computedWaveformModel
        // Returns the x from 1 to 999 with the largest y; missing points count as Int.MIN_VALUE,
        // so they never win.
        fun peak() = (1 until 1000).maxBy { trace.getWaveformPoint(it)?.y ?: Int.MIN_VALUE }
        // Waits for both the horizontal base F5K__ and a peak within one pixel of the expected 40.
        rule.waitFor { fft.horiBase == FFT_HORIZONTAL.F5K__.ordinal && peak() in 39..41 }
    }
}
