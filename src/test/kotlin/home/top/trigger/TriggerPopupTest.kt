/*
 * Drives TopTriggerView on a connected device and checks each click against the scope's trigger
 * model by polling. The holdoff is set through TriggerVm's common VM, and only its display is
 * checked on screen. For the S1 bus, the bus type is set on the decode model before the tab is
 * opened. The ID is entered by capturing the RadixKeyboardData handed to clickRadixKeyboard and
 * committing a value directly.
 */
package home.top.trigger

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.LINWhen
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.instr.scope.trigger.TimeCondition
import home.RuntimeConfig
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitConnected
import home.bottom.BottomRig.waitFor
import home.custom.DialogType
import home.custom.radixKeyboard.RadixKeyboardData
import home.custom.scaleruler.TopUtilScale
import home.right.trigger.TriggerVm
import home.top.trigger.common.TriggerCommonIntent
import org.junit.Rule
import org.junit.Test
import utils.LocalizationManager.getString

/** Job: the trigger popup sets Common, Edge, Pulse and the S1 CAN and LIN bus triggers. */
class TriggerPopupTest {
    @get:Rule
    val rule = createComposeRule()

    private fun click(key: String) = rule.onNodeWithText(getString(key)).performClick()
    /**
     * Matches any node whose text contains "S1 "; onNode fails if more than one does.
     */
    private fun clickS1Tab() = rule.onNode(hasText("S1 ", substring = true)).performClick()

    @Test
    fun commonEdgePulseAndBusTriggers() {
        var keyboard: RadixKeyboardData? = null
        rule.setContent {
            Started { TopTriggerView(openedDialogType = DialogType.NullDialogType, clickDialogType = {}, clickRadixKeyboard = { _, d -> keyboard = d }) }
        }
        rule.waitConnected()
        val scope = RuntimeConfig.scope
        val trigger = scope.trigger

        click("main_menu_trigger_common")
        click("main_menu_trigger_normal")
        rule.waitFor { trigger.modifier == ScopeTriggerModifier.Normal }
        koin<TriggerVm>().commonVM.run {
            // Four times the minimum holdoff, dispatched before reloadCommon.
            onDispatch(TriggerCommonIntent.SetHoldOffTime(holdOffTimeMin * 4))
            onDispatch(TriggerCommonIntent.reloadCommon)
        }
        // Formats the model's holdoff, in nanoseconds, the same way the screen does, so the text
        // can be matched exactly.
        val holdOff = TopUtilScale.getValueFromNS(trigger.holdoff).let { "${it.value}${it.itemUnit}" }
        rule.waitFor { rule.shows(holdOff) }

        click("main_menu_trigger_edge")
        rule.waitFor { trigger.type == ScopeTriggerType.Edge }
        // Source indexes are zero-based, so CH2 gives source 1.
        rule.onNodeWithText("CH2").performClick()
        click("main_menu_trigger_fall")
        click("main_menu_trigger_ac")
        rule.waitFor { trigger.source == 1 && trigger.edge.slope == SlopeType.Fall && trigger.coupling == ScopeTriggerCoupling.AC }

        click("main_menu_trigger_pulse_width")
        rule.waitFor { trigger.type == ScopeTriggerType.Pulse }
        click("main_menu_trigger_negative")
        click("main_menu_trigger_condition_greater")
        rule.waitFor { trigger.pulse.polarity == Polarity.Negative && trigger.pulse.timeCondition == TimeCondition.MoreThan }

        val s1 = scope.decode.s1
        // Set before opening the tab so that it offers the CAN conditions.
        s1.type = BusType.CAN
        clickS1Tab()
        rule.waitFor { trigger.type == ScopeTriggerType.S1 && rule.shows(getString("main_menu_trigger_can_rd_id")) }
        click("main_menu_trigger_can_rd_id")
        rule.waitFor { s1.can._when == CANWhen.RAndDID && rule.shows(getString("main_menu_trigger_lin_id")) }
        rule.onNodeWithText(getString("main_menu_trigger_lin_id")).assertExists()
        // The ID box is found by its digits, and clicking it calls clickRadixKeyboard.
        rule.onAllNodes(hasText(" 00", substring = true)).onFirst().performClick() // the ID box opens the radix keyboard
        rule.waitFor { keyboard != null }
        // Committed on the UI thread; "1AB" is stored zero-padded to eight hex digits.
        rule.runOnIdle { keyboard!!.radixKeyboardCommitter!!.onCommit("1AB") }
        rule.waitFor { s1.can.rAndDId == "000001AB" }

        s1.type = BusType.LIN
        // Leaving and reopening S1 makes the tab show the LIN conditions.
        click("main_menu_trigger_edge")
        clickS1Tab()
        rule.waitFor { rule.shows(getString("main_menu_trigger_lin_frame_id")) }
        click("main_menu_trigger_lin_frame_id")
        rule.waitFor { s1.lin._when == LINWhen.FrameID }
    }
}
