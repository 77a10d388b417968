/*
 * Shows the trigger-level slider through MainIntent.SetTriggerLevel, then checks that its arrows
 * step the trigger source and that a drag raises the level's pixel position. It then switches to
 * an S1 bus trigger to check that the title names the bus and that the arrows step the bus source
 * instead. Both trigger types are set up by dispatching to TriggerVm before the slider is shown
 * again.
 */
package home.right

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.brinodex.instr.scope.decode.BusType
import home.RuntimeConfig
import home.right.RightPanelRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitFor
import home.right.trigger.TriggerIntent
import home.right.trigger.TriggerVm
import home.right.trigger.UserTriggerType
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import unnamed.MainIntent
import unnamed.MainVM
import utils.LocalizationManager.getString

/** Job: the trigger-level slider; arrows and drag change source and level, title and source follow the trigger type. */
class TriggerLevelTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun arrowsAndDragChangeSourceAndLevelFollowingTheTriggerType() {
        rule.setContent { Started { RightView(openPop = {}) } }
        val scope = RuntimeConfig.scope
        val triggerVm = koin<TriggerVm>()
        val mainVm = koin<MainVM>()
        triggerVm.onDispatch(TriggerIntent.SetTriggerType(UserTriggerType.Edge))
        scope.trigger.source = 0
        // The slider's title only appears after this intent, with an Edge trigger on source 0.
        mainVm.onDispatch(MainIntent.SetTriggerLevel)
        val title = getString("common_trigger_level")
        rule.waitFor { rule.shows(title) }

        // the slider's ▲ and ▼ are the first clickable images of the panel; the source wraps round
        val arrows = rule.onAllNodes(hasContentDescription("background") and hasClickAction())
        arrows[0].performClick()
        // From source 0, the ▲ wraps to 3.
        rule.waitFor { scope.trigger.source == 3 }
        arrows[1].performClick()
        rule.waitFor { scope.trigger.source == 0 }

        // Taken after the source is back at 0, so the drag acts on this level.
        val level = scope.trigger.levels[0]
        val pix = level.pix
        // Drags 100 px upward from the title's center.
        rule.onNodeWithText(title).performTouchInput { swipeUp(startY = centerY, endY = centerY - 100f) }
        // The level's pixel value must rise after an upward drag.
        rule.waitFor { level.pix > pix }

        // a bus trigger: the title names the bus and the arrows step the bus source
        scope.decode.s1.type = BusType.LIN
        // The bus source is set to 2 so that a step down can be seen without wrapping.
        scope.decode.s1.lin.source = 2
        triggerVm.onDispatch(TriggerIntent.SetTriggerType(UserTriggerType.S1Bus))
        mainVm.onDispatch(MainIntent.SetTriggerLevel)
        rule.waitFor { rule.shows(BusType.LIN.name) }
        arrows[0].performClick()
        // On a bus trigger, the same ▲ steps the LIN source from 2 to 1.
        rule.waitFor { scope.decode.s1.lin.source == 1 }
    }
}
