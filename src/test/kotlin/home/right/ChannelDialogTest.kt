/*
 * Opens the channel popup for CH2 and clicks invert, coupling, probe type and ratio, and
 * bandwidth, polling RuntimeConfig.scope.channels[1] until each setting lands. It finishes by
 * checking that a coupling change reaches the simulated scope through sim. Because the invert
 * check is made relative to the starting value, the test passes whichever way that flag begins.
 */
package home.right

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.ProbeCurrLable
import com.brinodex.instr.scope.ProbeLable
import com.brinodex.util.UnitType
import home.RuntimeConfig
import home.draw.widget.ChannelType
import home.right.RightPanelRig.Started
import home.bottom.BottomRig.sim
import home.bottom.BottomRig.waitFor
import home.right.channel.ChannelDialogView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import utils.LocalizationManager.getString

/** Job: the channel popup's settings reach the scope model and the device. */
class ChannelDialogTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun invertCouplingProbeAndBandwidthReachScopeAndDevice() {
        // ChannelType.CH2 matches index 1 of scope.channels, which the checks read.
        rule.setContent { Started { ChannelDialogView(openedTopType = ChannelType.CH2) } }
        val ch2 = RuntimeConfig.scope.channels[1]
        rule.waitForIdle()

        // The starting value is captured so the toggle can be checked as a flip.
        val reverse = ch2.reverse
        // onNode needs exactly one match, so the popup must hold a single toggleable control.
        rule.onNode(isToggleable()).performClick()
        rule.waitFor { ch2.reverse == !reverse }

        rule.onNodeWithText(getString("channel_menu_coupling_ac")).performClick()
        rule.waitFor { ch2.coupling == Coupling.AC }
        rule.onNodeWithText(getString("channel_menu_coupling_dc")).performClick()
        // Ending on DC means the AC click further down is a real change that has to travel to the
        // device.
        rule.waitFor { ch2.coupling == Coupling.DC }

        rule.onNodeWithText(getString("channel_menu_probetype_curr")).performClick()
        // Picking the current probe type switches the unit to amperes and brings up the current
        // ratios, such as X1k.
        rule.waitFor { ch2.unit == UnitType.A }
        rule.onNodeWithText(ProbeCurrLable.X1k.str).performClick()
        // The ratio is compared by its config index, not by its label.
        rule.waitFor { ch2.probeCurr.index == ProbeCurrLable.X1k.config.index }
        rule.onNodeWithText(getString("channel_menu_probetype_volt")).performClick()
        rule.waitFor { ch2.unit == UnitType.V }
        rule.onNodeWithText(ProbeLable.X100.str).performClick()
        rule.waitFor { ch2.probeVolt.index == ProbeLable.X100.config.index }

        rule.onNodeWithText(getString("channel_bandwidth_20M")).performClick()
        // The 20M limit is stored as 20, and full bandwidth as 0.
        rule.waitFor { ch2.bandwidth == 20 }
        rule.onNodeWithText(getString("channel_bandwidth_all")).performClick()
        rule.waitFor { ch2.bandwidth == 0 }

        // the settings go out to the simulated scope once the USB link is up
        rule.onNodeWithText(getString("channel_menu_coupling_ac")).performClick()
        // Polls the simulated scope's coupling setting, compared without regard to case.
        rule.waitFor { sim.setting(":CH2:COUPLING").equals("AC", true) }
    }
}
