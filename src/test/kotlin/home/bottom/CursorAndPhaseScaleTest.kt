/*
 * Drives the bottom bar's cursor and phase-scale controls through Compose UI tests against the
 * Koin-held models that BottomRig provides. The cursor test first switches both cursor pairs off,
 * whatever a previous run left. It then checks the view model's recorded events as each button is
 * pressed, and moves a cursor line through the waveform's gesture handler rather than a real drag.
 * The phase test toggles the scale on and types into the dialog's two fields. It checks that
 * refused entries leave a field unchanged, and that the model and the graph's phase-scale view
 * model get the confirmed values.
 */
package home.bottom

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.brinodex.cursor.CursorLineType
import home.bottom.BottomRig.Started
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.record
import home.bottom.BottomRig.shows
import home.bottom.BottomRig.waitFor
import home.bottom.cursor.CursorEvent
import home.bottom.cursor.CursorModel
import home.bottom.cursor.CursorVm
import home.bottom.phasescale.PhaseScaleModel
import home.custom.DialogType
import home.draw.graph.GraphViewModel
import home.draw.graph.WaveformScopeDataAndEventCenter
import home.top.TopType
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import utils.LocalizationManager.getString

/** Jobs: the cursors and the phase scale, switched from the bottom bar and drawn over the waveform. */
class CursorAndPhaseScaleTest {
    @get:Rule
    val rule = createComposeRule()

    private fun showBar() = rule.setContent {
        Started {
            BottomView(
                openedTopType = TopType.NullTopType, openedDialogType = DialogType.NullDialogType,
                openPop = {}, clickDialogType = {}, onClickToast = {}
            )
        }
    }

    /**
     * A getter, so each use queries the tree again; index 0 is the horizontal (X) button, index 1
     * the vertical (Y) one.
     */
    private val cursorButtons get() = rule.onAllNodesWithText(getString("common_cursor"))

    @Test
    fun cursorsSwitchAndTheReadOutFollowsTheDraggedLine() {
        showBar()
        val model = koin<CursorModel>()
        val events = record(koin<CursorVm>().viewEvents)
        // Each button toggles its pair, so it is pressed only when that pair is already on.
        if (model.isXSwitch()) cursorButtons[0].performClick()
        if (model.isYSwitch()) cursorButtons[1].performClick()
        rule.waitFor { !model.getCursorSwitch() }

        // horizontal button: the X pair alone
        cursorButtons[0].performClick()
        rule.waitFor { events.contains(CursorEvent.isXOn(true)) && events.contains(CursorEvent.isYOn(false)) }
        assertEquals(true, model.isXSwitch() && model.getCursorSwitch())
        cursorButtons[1].performClick()
        // Turning Y on must leave X on: the latest isXOn event is still true.
        rule.waitFor { events.contains(CursorEvent.isYOn(true)) && events.last { it is CursorEvent.isXOn } == CursorEvent.isXOn(true) }

        // a drag on the waveform goes through the drawing's gesture handler
        val center = WaveformScopeDataAndEventCenter(
            koin<GraphViewModel>(), CompositeDisposable(), koin(), koin(), koin(), koin(), koin()
        ) {}
        val x1 = model.getCursorLocalData().x1
        // The last read-out before the drag, so the wait below can tell a new one from it.
        val deltaX = events.filterIsInstance<CursorEvent.deltaX>().last()
        center.eventHandler.cursorLineValueChangeHandler(40, CursorLineType.X1)
        // The handler moves X1 against the given amount: a value of 40 takes x1 down by 40.
        assertEquals(x1 - 40, model.getCursorLocalData().x1)
        rule.waitFor { events.filterIsInstance<CursorEvent.deltaX>().any { it != deltaX } }
        assertTrue(events.filterIsInstance<CursorEvent.y1>().last().y1.startsWith("Y1"))
        // a drag past the chart's left edge stops there
        center.eventHandler.cursorLineValueChangeHandler(-2000, CursorLineType.X1)
        // A value of -2000 would take x1 up by 2000; it is held at 500 instead.
        assertEquals(500, model.getCursorLocalData().x1)

        cursorButtons[0].performClick()
        cursorButtons[1].performClick()
        // With both pairs off, the overall open flag is reported false.
        rule.waitFor { events.last { it is CursorEvent.IsCursorOpen } == CursorEvent.IsCursorOpen(false) }
    }

    @Test
    fun phaseScaleDialogRefusesOutOfRangeEntriesAndIsDrawn() {
        showBar()
        val model = koin<PhaseScaleModel>()
        // the phase button sits right of the vertical cursor button
        val phaseButton = { cursorButtons[1].performTouchInput { click(Offset(center.x + width, center.y)) } }
        if (model.switch) phaseButton() // saved on by an earlier run
        rule.waitFor { !model.switch }
        phaseButton()
        rule.waitFor { model.switch && rule.shows(getString("dialog_phase_scale_cylinder")) }

        val cylinder = rule.onAllNodes(hasSetTextAction())[0]
        val angle = rule.onAllNodes(hasSetTextAction())[1]
        val oldCylinder = model.cylinder.toString()
        // The angle field is first set to this text, so the refused 2000 can be checked against a
        // known value.
        val oldAngle = model.angle.coerceAtLeast(6).toString()
        cylinder.performTextReplacement("13")
        // A count of 13 cylinders is refused, and the field keeps the stored count.
        cylinder.assert(hasText(oldCylinder))
        cylinder.performTextReplacement("6")
        angle.performTextReplacement(oldAngle)
        angle.performTextReplacement("2000")
        angle.assert(hasText(oldAngle))
        angle.performTextReplacement("720")
        rule.onNodeWithText(getString("common_confirm")).performClick()
        rule.waitFor { model.cylinder == 6 && model.angle == 720 }
        // With 6 cylinders over 720, the first and last scale lines sit at 350 and -350.
        assertEquals(350 to -350, model.firstLineLocal to model.lastLineLocal)

        val drawn = koin<GraphViewModel>().phaseScaleGraphVM
        rule.waitFor { drawn.switch && drawn.cylinder == 6 && drawn.angle == 720 }
    }
}
