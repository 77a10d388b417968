package home.custom

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import home.custom.radixKeyboard.EditMode
import home.custom.radixKeyboard.RadixKeyboard
import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.custom.radixKeyboard.RadixKeyboardData
import home.custom.scaleruler.RulerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import utils.LocalizationManager

/** Jobs: the radix keyboard in its three modes and the time ruler. */
class RadixKeyboardAndRulerTest {
    @get:Rule
    val rule = createComposeRule()

    @Before
    fun strings() {
        // before the keyboard's key labels are first read
        LocalizationManager.loadStrings("en")
    }

    @Test
    fun keyboardTypesHexNumbersAndBaudWithUnits() {
        var committed = ""
        val committer = RadixKeyboardCommitter { committed = it; true }
        var mode by mutableStateOf(EditMode.Radix)
        rule.setContent {
            key(mode) {
                RadixKeyboard(
                    radixKeyboardData = RadixKeyboardData(mode, 4, 0, committer),
                    clickDialogType = {}, onDismissRequest = {}
                )
            }
        }
        val ok = LocalizationManager.getString("common_ok")
        fun type(vararg keys: String) = keys.forEach { rule.onNodeWithText(it).performClick() }

        type("A", "1", "F")
        rule.onNodeWithText("A 1F").assertExists() // grouped in byte pairs
        type("7", "2", ok)                           // at most four digits
        assertEquals("A1F7", committed)

        mode = EditMode.Number
        type("1", "A", "2", ok)                      // letters are off
        assertEquals("12", committed)

        mode = EditMode.Baud
        type("8", ".", "2", "Mb/s", ok)              // 8.2 * 1e6 as a double is just below 8200000
        assertEquals("8200000", committed)
    }

    @Test
    fun largeRulerPicksDecadesWithinTheLimits() {
        var value by mutableStateOf(200L)
        var maxNs by mutableStateOf(10_000_000_000L)
        rule.setContent {
            RulerView("Holdoff", value, 8, maxNs, onDismissRequest = {}, onCurValue = { value = it })
        }
        // The coarse ruler fills the lower 5/8 of the 100 dp panel, 5 dp in from each side; its
        // nine marks 0 … 10s are spread evenly 20 px in from its ends. The label's text starts
        // 15 dp in from the panel's edge.
        val dp = rule.density.density
        val left = -10 * dp + 20
        val width = 440 * dp - 40
        fun tapMark(mark: Int) = rule.onNodeWithText("Holdoff").performTouchInput {
            click(Offset(left + width * mark / 8, center.y + 50 * dp))
        }

        tapMark(4)
        rule.waitUntil(5_000) { value == 1_000_000L }
        rule.onNodeWithText("1.0ms").assertExists()

        maxNs = 1_000_000_000L
        tapMark(8)
        rule.waitUntil(5_000) { value == 1_000_000_000L }
    }
}
