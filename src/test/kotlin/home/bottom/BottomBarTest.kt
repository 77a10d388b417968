/*
 * These Compose tests render BottomView inside BottomRig.Started, which starts the program once
 * with the simulated scope, then click texts and wait for RuntimeConfig.scope or the shown labels
 * to change. The opened and toast fields capture the bar's callbacks. The program and its models
 * stay alive between tests, so a test puts back the selected channel and math type it changes.
 */
package home.bottom

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.brinodex.instr.scope.ext.getScaleLabel
import com.brinodex.plugin.fft.FFT_HORIZONTAL
import home.RuntimeConfig
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.record
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitConnected
import home.bottom.BottomRig.waitFor
import home.custom.DialogType
import home.custom.TimebaseSelectedView
import home.draw.widget.ChannelType
import home.right.math.model.MathManageModel
import home.right.math.vm.MATHTYPE
import home.right.trigger.TriggerLevelModel
import home.top.TopType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import utils.Constant
import utils.LocalizationManager.getString
import utils.PreferencesUtility

/** Jobs of the bottom bar with the simulated scope attached. */
class BottomBarTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The bar's openPop callback stores here the top menu it asks to open.
     */
    private var opened: TopType = TopType.NullTopType
    private var toast = ""

    private fun showBar(openedTopType: TopType = TopType.NullTopType) = rule.setContent {
        Started {
            BottomView(
                openedTopType = openedTopType, openedDialogType = DialogType.NullDialogType,
                openPop = { opened = it }, clickDialogType = {}, onClickToast = { toast = it }
            )
        }
    }

    /**
     * A getter, so each read goes to the current scope.
     */
    private val acquisition get() = RuntimeConfig.scope.acquisition

    /** Clicks [dx] label-widths beside the timebase label: -1 is the left arrow, 1 the right. */
    private fun clickBesideLabel(label: String, dx: Int) {
        // A click one label width left or right of the centre lands on the arrow beside the label
        // instead of the label itself.
        rule.onNodeWithText(label).performTouchInput { click(Offset(center.x + dx * width, center.y)) }
    }

    @Test
    fun runStopSingleAndAutoShowTheStateInItsColour() {
        showBar()
        rule.waitConnected()
        val (run, wait, stop) = listOf("mainTopLeftStateRun", "mainTopLeftStateWait", "mainTopLeftStateStop").map(::getString)
        val button = hasText(run) or hasText(wait) or hasText(stop)
        // The same button toggles run and stop, so a stopped scope is started first.
        if (acquisition.stopStatus) rule.onNode(button).performClick()
        rule.waitFor { !acquisition.stopStatus && (rule.shows(run) || rule.shows(wait)) }

        rule.onNode(button).performClick()
        rule.waitFor { acquisition.stopStatus && rule.shows(stop) }
        // The Stop label is captured as pixels. Any pixel with red above 0.7 and green and blue
        // below 0.35 counts as red, and at least one must exist.
        val pixels = rule.onNodeWithText(stop).captureToImage().toPixelMap()
        val red = (0 until pixels.width).sumOf { x ->
            (0 until pixels.height).count { y -> pixels[x, y].let { it.red > 0.7f && it.green < 0.35f && it.blue < 0.35f } }
        }
        assertTrue("Stop drawn in red", red > 0)
        rule.onNode(button).performClick()
        rule.waitFor { !acquisition.stopStatus && !rule.shows(stop) }

        rule.onNodeWithText(getString("mainBottomSingleSEQ")).performClick()
        // Single either arms the single trigger or leaves the scope stopped, and both count.
        rule.waitFor { RuntimeConfig.scope.trigger.single || acquisition.stopStatus }

        // autoset: the screen is blocked at the first report and released at the end
        val events = record(koin<BottomVm>().viewEvents)
        rule.onNodeWithText(getString("mainTopLeftStateAuto")).performClick()
        rule.waitFor { events.contains(BottomEvent.Auto(false, 100)) }
        // The first Auto event is progress 0 with enable false, the report that blocks the screen.
        assertEquals(BottomEvent.Auto(false, 0), events.first { it is BottomEvent.Auto })
        assertTrue(events.any { it is BottomEvent.Auto && it.enable })
        koin<BottomVm>().run()
    }

    @Test
    fun timebaseStepsAndPicksAndMathAndFftStepTheirOwn() {
        var pickerOpen by mutableStateOf(false)
        rule.setContent {
            Started {
                BottomView(
                    openedTopType = TopType.NullTopType, openedDialogType = DialogType.NullDialogType,
                    openPop = { opened = it }, clickDialogType = {}, onClickToast = {}
                )
                // The picker sits in the same composition and is toggled by pickerOpen, so its
                // "1ms" entry can be clicked directly.
                if (pickerOpen) TimebaseSelectedView(false) { pickerOpen = false }
            }
        }
        RuntimeConfig.selectedChannel = ChannelType.CH1
        rule.waitFor { rule.shows(acquisition.getScaleLabel()) }
        rule.onNodeWithText(acquisition.getScaleLabel()).performClick()
        assertEquals(TopType.TimebaseBottomType, opened)
        pickerOpen = true
        rule.onNodeWithText("1ms").performClick()
        // 1 ms is 1 000 000 000 ps, so this finds the index of the 1 ms scale.
        val oneMs = RuntimeConfig.scope.options.timebaseScales.indexOfFirst { it.value_pS == 1_000_000_000L }
        rule.waitFor { acquisition.scaleIndex == oneMs && rule.shows(acquisition.getScaleLabel()) }

        // left converges to the next slower timebase, right expands back; the label follows
        clickBesideLabel(acquisition.getScaleLabel(), -1)
        // Left raises the index by one, and right brings it back.
        rule.waitFor { acquisition.scaleIndex == oneMs + 1 && rule.shows(acquisition.getScaleLabel()) }
        clickBesideLabel(acquisition.getScaleLabel(), 1)
        rule.waitFor { acquisition.scaleIndex == oneMs && rule.shows(acquisition.getScaleLabel()) }

        // the picker is not offered for Math; an FFT steps its own frequency scale
        val math = koin<MathManageModel>()
        RuntimeConfig.selectedChannel = ChannelType.Math
        math.type = MATHTYPE.FFT
        rule.waitFor { rule.shows(math.horiStr) }
        // Cleared so the assert below shows that clicking the Math label opened nothing.
        opened = TopType.NullTopType
        rule.onNodeWithText(math.horiStr).performClick()
        assertEquals(TopType.NullTopType, opened)
        val fft = math.fftPlugin
        // The base is at least 1 so base - 1 stays a valid index after one step left.
        val base = fft.horiBase.coerceAtLeast(1)
        fft.horiBase = base
        clickBesideLabel(math.horiStr, -1)
        rule.waitFor { fft.horiBase == base - 1 && rule.shows(FFT_HORIZONTAL.values()[base - 1].str) }
        // The FFT step leaves the acquisition timebase at 1 ms.
        assertEquals(oneMs, acquisition.scaleIndex)
        math.type = MATHTYPE.MATH
        RuntimeConfig.selectedChannel = ChannelType.CH1
    }

    @Test
    fun arrowsMoveTheOffsetOrTheTriggerLevelAfterTheSlider() {
        showBar()
        RuntimeConfig.selectedChannel = ChannelType.CH1
        val vm = koin<BottomVm>()
        vm.onDispatch(BottomIntent.ConvergeHorizontal) // the timebase makes the arrows horizontal
        rule.waitFor { rule.shows("←") }
        val offset = acquisition.offset
        rule.onNodeWithText("←").performClick()
        // ← raises the offset by one, and → lowers it again.
        rule.waitFor { acquisition.offset == offset + 1 }
        rule.onNodeWithText("→").performClick()
        rule.waitFor { acquisition.offset == offset }

        // as the trigger-level slider does when dragged
        vm.onDispatch(BottomIntent.SetTriggerAdapter)
        rule.waitFor { rule.shows("↑") }
        val level = koin<TriggerLevelModel>()
        // The level starts at 0 so one ↑ gives 1 and one ↓ gives 0 again.
        level.levelPix = 0
        rule.onNodeWithText("↑").performClick()
        rule.waitFor { level.levelPix == 1 }
        rule.onNodeWithText("↓").performClick()
        rule.waitFor { level.levelPix == 0 }
    }

    @Test
    fun quickSaveReportsEachFileAndSaveOpensTheSaveMenu() {
        showBar()
        rule.waitConnected()
        rule.onNodeWithText(getString("save_quick_save")).performClick()
        rule.waitFor { toast.isNotEmpty() }
        // Some toast must appear, and it must not be the save-failure message.
        assertTrue(toast, toast != getString("msgNullModeSaveFail"))

        rule.onNodeWithText(getString("save_sample")).performClick()
        assertEquals(TopType.MenuTopType, opened)
        // Opening the save menu stores menu type 3 in the preferences.
        assertEquals(3, PreferencesUtility.getInt(Constant.menuType, 0))
    }
}
