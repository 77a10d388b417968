/*
 * Each test mounts one menu view inside the Started harness and checks effects beyond the screen.
 * The display test parses DisplayPlugin.json as the next start would. The setting test changes the
 * depth, then records SettingVm events across a factory reset and a self calibration, and saves
 * and reloads a user set. The about test waits for the device identity strings to appear once
 * connected.
 */
package home.top.menu

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.brinodex.instr.scope.DeepLen
import com.brinodex.plugin.PluginManager
import com.brinodex.plugin.display.DisplayHorRef
import com.brinodex.plugin.display.DisplayMode
import com.brinodex.plugin.display.DisplayPreference
import home.RuntimeConfig
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.record
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitConnected
import home.bottom.BottomRig.waitFor
import home.top.menu.about.AboutView
import home.top.menu.display.DisplayType
import home.top.menu.display.DisplayView
import home.top.menu.setting.SettingEvent
import home.top.menu.setting.SettingView
import home.top.menu.setting.SettingVm
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import utils.Constant
import utils.LocalizationManager.getString
import utils.PreferencesUtility

/** Jobs of the Display, Setting and About tabs. */
class SettingDisplayAboutTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * A getter, so Koin is asked at each use rather than when the class is built.
     */
    private val plugins get() = koin<PluginManager>()
    /**
     * Clicks the first match because a label can appear more than once.
     */
    private fun tab(key: String) = rule.onAllNodesWithText(getString(key)).onFirst().performClick()
    /**
     * Finds the one node offering SetProgress (a slider); onNode fails if none or several match.
     */
    private fun slide(to: Float) = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        .performSemanticsAction(SemanticsActions.SetProgress) { it(to) }

    @Test
    fun displayChoicesAreKeptForTheNextStart() {
        // Starts on the first display tab whatever an earlier run stored.
        PreferencesUtility.putInt(Constant.displayType, 0)
        rule.setContent { Started { Column { DisplayView() } } }
        rule.onNodeWithText(getString("menu_display_horRef_trigPos")).performClick()
        // On the horizontal-reference tab the slider value becomes the brightness, 30.
        slide(30f)
        tab("menu_display_graticule")
        rule.onNodeWithText(getString("menu_display_grid_grid")).performClick()
        // On the graticule tab the same kind of slider sets the intensity, 40.
        slide(40f)
        rule.waitForIdle()
        // what the next start reads
        val saved = DisplayPreference.fromJSON(File(plugins.pluginFolder, "DisplayPlugin.json").readText())
        assertEquals(listOf(DisplayHorRef.TrigPos, 30, DisplayMode.Grid, 40),
            listOf(saved.displayHorRef, saved.brightness, saved.displayMode, saved.intensity))
        // The tab last shown is stored as well.
        assertEquals(DisplayType.GRATICULE.ordinal, PreferencesUtility.getInt(Constant.displayType, 0))
    }

    @Test
    fun depthFactoryResetSelfCalibrationAndUserSets() {
        PreferencesUtility.putInt(Constant.settingType, 0)
        var toast = ""
        rule.setContent { Started { Column { SettingView(clickTopType = {}, onClickToast = { toast = it }) } } }
        rule.waitConnected()
        val scope = RuntimeConfig.scope
        // Maps the acquisition's depth index to its DeepLen entry at each call.
        val deepLen = { scope.options.deepLens[scope.acquisition.deepLenIndex] }
        rule.onNodeWithText("1M").performClick()
        rule.waitFor { deepLen() == DeepLen.L1M }
        rule.onNodeWithText("Auto").performClick()
        // Auto both sets the flag and makes the depth equal the scope's own auto calculation.
        rule.waitFor { plugins.configPlugin.pref.depthAuto && deepLen() == scope.calculateAutoDepth().get() }

        val events = record(koin<SettingVm>().viewEvents)
        // Brightness, scale and trigger source are moved off their defaults so the reset has
        // something to undo.
        plugins.displayPlugin.brightness = 30
        scope.acquisition.scaleIndex = 16
        scope.trigger.source = 1
        tab("menu_userset_factory_reset")
        rule.onNodeWithText(getString("common_confirm")).performClick()
        rule.waitFor { SettingEvent.UpdateFactorySetting(false) in events }
        // The reset is bracketed: UpdateFactorySetting(true) comes first and (false) when done.
        assertEquals(SettingEvent.UpdateFactorySetting(true), events.first())
        // 90 is the brightness after reset, which the saved user set later brings back.
        assertEquals(90, plugins.displayPlugin.brightness)
        // the screen has read the reset device back: 500 us/div, 10K, trigger on CH1
        assertEquals(listOf(17, DeepLen.L10K, 0),
            listOf(scope.acquisition.scaleIndex, deepLen(), scope.trigger.source))

        // Cleared so first() below refers to the calibration's events.
        events.clear()
        tab("menu_userset_self_adjust")
        rule.onNodeWithText(getString("common_confirm")).performClick()
        rule.waitFor { SettingEvent.UpdateSelfAdjust(false, 100) in events }
        assertEquals(SettingEvent.UpdateSelfAdjust(false, 0), events.first())
        // Progress runs from 0 to 100, with at least one enabled step in between.
        assertTrue(events.any { it is SettingEvent.UpdateSelfAdjust && it.enable && it.progress in 1..99 })

        tab("menu_userset_user_defined")
        // Deleted first so isFile can only be true after this save.
        val file = File(plugins.env.saveSetDirectory, "abcd.SaveRecovery").apply { delete() }
        rule.onNode(hasSetTextAction()).performTextReplacement("a*b?c<d") // forbidden characters are dropped
        rule.onNode(hasText("abcd") and hasSetTextAction()).assertExists()
        rule.onNodeWithText(getString("common_save")).performClick()
        rule.waitFor { file.isFile && rule.shows("abcd") }
        // Moving the brightness off 90 lets the load prove the set was applied.
        plugins.displayPlugin.brightness = 25
        rule.onAllNodesWithText(getString("main_menu_userset_save_set_load")).onFirst().performClick()
        rule.waitFor { plugins.displayPlugin.brightness == 90 }
        // The entry stays listed, so loading it reports the missing file.
        file.delete()
        rule.onAllNodesWithText(getString("main_menu_userset_save_set_load")).onFirst().performClick()
        rule.waitFor { toast == getString("main_menu_userset_file_not_exist") }
    }

    @Test
    fun aboutShowsTheDeviceIdentity() {
        rule.setContent { Started { Column { AboutView() } } }
        rule.waitConnected()
        // Each string is awaited separately because the identity arrives after connecting.
        for (text in listOf("SIMSCOPE4", "100MHz", "SIM000001", "1.0.1.0.0", "1.2.0")) {
            rule.waitFor { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
