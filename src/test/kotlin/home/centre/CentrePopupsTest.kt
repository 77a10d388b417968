/*
 * Starts the whole program with the simulated scope and opens three popups by clicking their bar
 * labels. For each one it checks that the popup's content appears, then vanishes after MainVM
 * receives CloseDialog. Koin is stopped after each test so the next startProgram can start it
 * again.
 */
package home.centre

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.brinodex.instr.scope.ext.getScaleLabel
import home.RuntimeConfig
import home.draw.koinGet
import home.draw.startProgram
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import unnamed.MainIntent
import unnamed.MainVM
import utils.LocalizationManager

/**
 * Job: the popups over the centre. The top bar opens the trigger settings, the right panel a
 * channel's settings, the bottom bar the timebase list; a close request shuts the open one.
 */
class CentrePopupsTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Several nodes may carry the same text; the first one is clicked.
     */
    private fun click(text: String) = rule.onAllNodesWithText(text).onFirst().performClick()

    @Test
    fun topRightAndBottomBarsOpenTheirPopupsAndCloseShutsThem() {
        rule.startProgram()
        val edge = LocalizationManager.getString("main_menu_trigger_edge")
        click(LocalizationManager.getString("common_trigger"))
        rule.waitUntil(5_000) { shown(edge) }
        koinGet<MainVM>().onDispatch(MainIntent.CloseDialog)
        rule.waitUntil(5_000) { !shown(edge) }

        // CH1 is switched on before its label is clicked; waitForIdle lets the UI catch up.
        RuntimeConfig.scope.channels[0].display = true
        rule.waitForIdle()
        val couple = LocalizationManager.getString("channelCouple")
        click("CH1")
        rule.waitUntil(5_000) { shown(couple) }
        koinGet<MainVM>().onDispatch(MainIntent.CloseDialog)
        rule.waitUntil(5_000) { !shown(couple) }

        // The timebase label is read from the current acquisition, so the click does not depend on
        // the timebase that earlier runs left; 500ms is an entry of the list it opens.
        click(RuntimeConfig.scope.acquisition.getScaleLabel())
        rule.waitUntil(5_000) { shown("500ms") }
        koinGet<MainVM>().onDispatch(MainIntent.CloseDialog)
        rule.waitUntil(5_000) { !shown("500ms") }
    }
}
