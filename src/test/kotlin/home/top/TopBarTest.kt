/*
 * Composes the top bar against the connected simulated scope and changes the model directly
 * (depth, offset, trigger source, level), waiting for each value to appear as text. It also
 * watches the view events that TopVm and MainVM emit. Popup handling goes through the opened
 * state: each button toggles its popup, and the depth button opens Menu and stores the Setting →
 * Depth page in preferences.
 */
package home.top

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinodex.vds.instr.HorizontalModel
import home.RuntimeConfig
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.record
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitConnected
import home.bottom.BottomRig.waitFor
import home.draw.widget.ChannelType
import home.right.trigger.TriggerIntent
import home.right.trigger.TriggerLeveIntent
import home.right.trigger.TriggerLevelModel
import home.right.trigger.TriggerLevelVm
import home.right.trigger.TriggerVm
import home.right.trigger.UserTriggerType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import unnamed.MainEvent
import unnamed.MainVM
import utils.Constant
import utils.LocalizationManager.getString
import utils.PreferencesUtility

/** Job: the top bar shows depth, sample rate, offset and the trigger, zooms, and opens and closes its popups. */
class TopBarTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun depthSampleOffsetZoomAndPopups() {
        // Kept as Compose state, so TopView recomposes when the callback changes it.
        var opened by mutableStateOf(TopType.NullTopType)
        rule.setContent { Started { TopView(opened, { opened = it }, {}) } }
        // Waits for the device link before the model values are changed.
        rule.waitConnected()
        RuntimeConfig.selectedChannel = ChannelType.CH1 // a live channel, whose depth the bar shows
        val acquisition = RuntimeConfig.scope.acquisition
        // record collects TopVm view events, so later checks can search everything emitted so far.
        val sample = record(koin<TopVm>().viewEvents)

        // Depth index 1 is shown as 100K, and index 2 as 1M.
        acquisition.deepLenIndex = 1
        rule.waitFor { rule.shows("100K") }
        acquisition.deepLenIndex = 2
        // Also requires an emitted DepthSampleData event with memory 1M and a sample rate that is
        // not empty.
        rule.waitFor { rule.shows("1M") && sample.any { it is TopEvent.DepthSampleData && it.memory == "1M" && it.sampleRate.isNotEmpty() } }
        acquisition.offset = -200
        // The expected text comes from HorizontalModel.normalOffset, so the test does not
        // hard-code its format.
        val offset = koin<HorizontalModel>().normalOffset()
        rule.waitFor { rule.shows(offset) }

        val main = record(koin<MainVM>().viewEvents)
        rule.onNodeWithText(getString("common_zoom")).performClick()
        // Zoom is checked by the MainVM event it emits, not by anything the bar draws.
        rule.waitFor { MainEvent.UpdateGraphModeState(true) in main }

        // Each button is pressed twice: the first press opens its popup and the second closes it.
        for ((key, type) in listOf("common_menu" to TopType.MenuTopType, "common_auto_motive" to TopType.AutoMotiveTopType)) {
            rule.onNodeWithText(getString(key)).performClick()
            rule.waitFor { opened == type }
            rule.onNodeWithText(getString(key)).performClick()
            rule.waitFor { opened == TopType.NullTopType }
        }
        // the trigger summary shows the source and opens the trigger popup
        RuntimeConfig.scope.trigger.source = 1
        // The stored source 1 is shown as "2".
        rule.waitFor { rule.shows("2") }
        rule.onNodeWithContentDescription("TriggerImage").performClick()
        rule.waitFor { opened == TopType.TriggerTopType }
        // and the level as the slider moves it, also once the popup's Common tab (no trigger type) is picked
        koin<TriggerVm>().onDispatch(TriggerIntent.SetTriggerType(UserTriggerType.Common))
        val levelModel = koin<TriggerLevelModel>()
        val level = levelModel.levelStr
        // The level text is captured first, so the wait needs a real change that is also on
        // screen.
        koin<TriggerLevelVm>().onDispatch(TriggerLeveIntent.SetTriggerLevel(100, -20f))
        rule.waitFor { levelModel.levelStr != level && rule.shows(levelModel.levelStr) }
        // the depth button opens Menu at Setting -> Depth
        rule.onNodeWithText("1M").performClick()
        rule.waitFor { opened == TopType.MenuTopType }
        // The defaults passed here (0 and 1) differ from the expected values, so a missing key
        // fails the test.
        assertEquals(3, PreferencesUtility.getInt(Constant.menuType, 0))
        assertEquals(0, PreferencesUtility.getInt(Constant.settingType, 1))
    }
}
