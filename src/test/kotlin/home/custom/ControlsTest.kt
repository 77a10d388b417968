/*
 * Tests three dialogs and two small views of the custom package inside BottomRig's Started
 * wrapper, using the shared RuntimeConfig and the Koin-held measure models. The channel popup test
 * changes which channels are displayed and checks that the list follows. The delay and phase test
 * seeds MeasureModel with a stored choice and opens each dialog through a state variable. It then
 * waits for the dialog's init event, confirms, and checks what the dialog's callback receives. The
 * measure box test checks that one item is shown as its name and value.
 */
package home.custom

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import com.brinodex.measure.result.MeasureTypeHorizontal
import home.RuntimeConfig
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.record
import home.bottom.BottomRig.settle
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitFor
import home.draw.widget.ChannelType
import home.top.menu.measure.DelayConfig
import home.top.menu.measure.DelayData
import home.top.menu.measure.MainMenuMeasureVM
import home.top.menu.measure.MeasureEvent
import home.top.menu.measure.MeasureModel
import home.top.menu.measure.MeasureTypeSelectData
import home.top.menu.measure.PhaseCh
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import utils.LocalizationManager.getString

/** Jobs: the channel select popup, the delay and phase dialogs and the measure box. */
class ControlsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun channelSelectPopupChoosesAmongTheOpenChannels() {
        rule.setContent { Started { ChannelSelectedView() } }
        val channels = RuntimeConfig.scope.channels
        channels[0].display = true
        channels[1].display = true
        channels[2].display = false
        // Only displayed channels are listed: CH2 is on and CH3 is off.
        rule.waitFor { rule.shows("CH2") && !rule.shows("CH3") }
        rule.onNodeWithText("CH2").performClick()
        assertEquals(ChannelType.CH2, RuntimeConfig.selectedChannel)
        channels[2].display = true
        // Displaying CH3 adds it to the open popup without reopening it.
        rule.waitFor { rule.shows("CH3") }
    }

    @Test
    fun delayAndPhaseDialogsStartFromTheStoredChoiceAndHandItOn() {
        val model = koin<MeasureModel>()
        val rise = DelayConfig(Order.First, Polarity.Positive)
        // Indexes count from 0, as the CH2 click below yielding 1 shows, so the stored delay runs
        // from CH1 to CH3.
        model.delayData = DelayData(0, rise, 2, rise)
        model.phaseCh = PhaseCh(0, 3)
        val measureVm = koin<MainMenuMeasureVM>()
        val delayEvents = record(measureVm.measureDelayVM.viewEvents)
        val phaseEvents = record(measureVm.measurePhaseVM.viewEvents)
        var delay: DelayData? = null
        var phase: PhaseCh? = null
        // This is Compose state, so assigning it in the callbacks or in the test swaps or removes
        // the dialog.
        var dialog by mutableStateOf("delay")
        rule.setContent {
            Started {
                when (dialog) {
                    "delay" -> DelayView(
                        selectedChannel = ChannelType.CH1, clickDialogType = { dialog = "" },
                        confirmDelayType = { delay = it }, onDismissRequest = { dialog = "" }
                    )
                    "phase" -> PhaseView(
                        selectedChannel = ChannelType.CH1, cancelClick = { dialog = "" },
                        confirmClick = { phase = it }, hardKeyClick = { dialog = "" }
                    )
                }
            }
        }
        // the dialog asks for the stored choice when it opens
        rule.waitFor { delayEvents.any { it is MeasureEvent.DelayInit } }
        // OK is pressed only after the init event and a settle, so the confirmed data carries the
        // stored second channel, 2.
        rule.settle()
        rule.onNodeWithText(getString("common_ok")).performClick()
        rule.waitFor { delay != null && dialog == "" }
        assertEquals(2, delay!!.ch2)

        dialog = "phase"
        rule.waitFor { phaseEvents.any { it is MeasureEvent.PhaseInit } }
        rule.settle()
        // The stored phase pair is (0, 3); choosing CH2 changes the second channel to 1.
        rule.onNodeWithText("CH2").performClick()
        rule.onNodeWithText(getString("common_ok")).performClick()
        rule.waitFor { phase != null && dialog == "" }
        assertEquals(1, phase!!.ch2)
    }

    @Test
    fun measureBoxShowsNameAndValue() {
        val item = MeasureItemChannel(1, MeasureTypeHorizontal.Frequency)
        rule.setContent { Started { MeasureBoxView(selectList = listOf(MeasureTypeSelectData(item, "1.000kHz"))) } }
        // The box joins the localized name and the value with a colon and no space.
        rule.waitFor { rule.shows(getString("main_menu_measure_freq") + ":1.000kHz") }
    }
}
