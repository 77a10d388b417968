/*
 * Drives the S1 decode popup with clicks and checks that each one reaches the shared model at
 * RuntimeConfig.scope.decode.s1, then turns decoding on and counts fetched-bus events that carry
 * S1 frames. The order of steps matters: LIN must be picked before its source, level and baud
 * controls can be clicked, and the user-define baud type must be picked before the user value box
 * exists. The keyboard callback hands its data back to the test, which then calls the committer
 * directly instead of typing keys.
 */
package home.right

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.trigger.BaudType
import home.RuntimeConfig
import home.custom.radixKeyboard.RadixKeyboardData
import home.right.RightPanelRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.sim
import home.bottom.BottomRig.waitFor
import home.right.bus.BusInfoView
import home.right.bus.BusIntent
import home.right.bus.BusVM
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import utils.LocalizationManager.getString
import java.util.concurrent.atomic.AtomicInteger

/** Job: the S1 decode popup sets bus type, source, level, baud (presets and a user value); decoding draws frames. */
class BusInfoTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        // Stops the global Koin context after each test, so view models and other singletons do
        // not carry over into the next test.
        stopKoin()
    }

    @Test
    fun busSettingsReachTheDecodeModelAndFramesArrive() {
        // Stays null until the user value box is clicked; the commits below depend on the callback
        // having set it.
        var keyboard: RadixKeyboardData? = null
        rule.setContent { Started { BusInfoView(name = "S1", clickRadixKeyboard = { _, data -> keyboard = data }) } }
        val s1 = RuntimeConfig.scope.decode.s1
        rule.waitForIdle()

        rule.onNodeWithText("CAN").performClick()
        // Polls until both the model and a CAN-only label agree, which confirms that the popup was
        // laid out again for the new bus type.
        rule.waitFor { s1.type == BusType.CAN && rule.shows(getString("main_menu_trigger_bus_signal")) }
        rule.onNodeWithText("LIN").performClick()
        rule.waitFor { s1.type == BusType.LIN && rule.shows(getString("main_menu_trigger_bus_idle_level")) }
        rule.onNodeWithText("CH2").performClick()
        // Sources are zero-based, so CH2 is stored as 1.
        rule.waitFor { s1.lin.source == 1 }
        rule.onNodeWithText(getString("main_menu_trigger_bus_low")).performClick()
        rule.waitFor { s1.lin.stype == LINSType.Low }

        rule.onNodeWithText("9.6kb/s").performClick()
        rule.waitFor { s1.lin.baudValue == 9600L }
        rule.onNodeWithText(getString("common_user_define")).performClick()
        // Two matches mean the user value box has appeared beside the preset and shows the current
        // 9.6 kb/s value.
        rule.waitFor { s1.lin.baudConfig.type == BaudType.Custom && rule.onAllNodesWithText("9.6kb/s").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("9.6kb/s").onLast().performClick() // the user value box opens the keyboard
        rule.waitFor { keyboard != null }
        // a value above the LIN range is clamped to it
        rule.runOnIdle { keyboard!!.radixKeyboardCommitter!!.onCommit("5000000") }
        // For example, 5000000 ends as linBaudMax, and the label reads 625.0kb/s.
        rule.waitFor { s1.lin.baudValue == RuntimeConfig.scope.options.linBaudMax && rule.shows("625.0kb/s") }
        rule.runOnIdle { keyboard!!.radixKeyboardCommitter!!.onCommit("4800") }
        // A value inside the range is kept as it is: 4800 is stored as 4800L and shown as 4.8kb/s.
        rule.waitFor { s1.lin.baudValue == 4800L && rule.shows("4.8kb/s") }

        // decoding on (the S1 button of the right panel): the decoded frames arrive for drawing
        val frames = AtomicInteger()
        // Only events with at least one S1 entry are counted; the counter is atomic because the
        // callback may run off the test thread.
        val subscription = RuntimeConfig.scope.subscribeBusFetched { if (it.busInfo.s1.size > 0) frames.incrementAndGet() }
        // The "Bus1" qualifier selects the view model of S1, not that of another bus.
        val vm = koin<BusVM>("Bus1")
        vm.onDispatch(BusIntent.SetSwitch(true))
        rule.onNodeWithText("19.2kb/s").performClick() // with decoding on, the timebase follows the baud
        // Waits for both the model flag and the simulated device's display setting; the device
        // reply is compared without regard to case.
        rule.waitFor { s1.switch && sim.setting(":BUS1:DISPLAY").equals("ON", true) }
        RuntimeConfig.scope.acquisition.scaleIndex += 4 // 10 divisions hold several whole frames
        rule.waitFor { frames.get() > 0 }
        vm.onDispatch(BusIntent.SetSwitch(false))
        rule.waitFor { !s1.switch }
        // Unsubscribes so that the counter no longer receives events once the test is over.
        subscription.unsubscribe()
    }
}
