/*
 * Checks that the bottom bar's quick save and Auto buttons are refused while every virtual USB
 * device is detached. Quick save reports its failure through the toast callback. Auto makes the
 * view model emit only a failure message and no Auto event.
 */
package home.bottom

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ch.ntb.usb.VirtualUsb
import home.bottom.BottomRig.koin
import home.bottom.BottomRig.record
import home.bottom.BottomRig.waitFor
import home.custom.DialogType
import home.top.TopType
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import unnamed.init
import utils.LocalizationManager.getString

/** Quick save and Auto refuse with their message while no oscilloscope is attached. */
class NoDeviceTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun quickSaveAndAutoAreRefusedWithoutADevice() {
        VirtualUsb.detachAll()
        var toast = ""
        rule.setContent {
            // The locale is set before init, and both run only while init is false.
            if (!init) {
                Locale.setDefault(Locale.ENGLISH)
                init()
            }
            CompositionLocalProvider(LocalDensity provides Density(0.8f)) {
                BottomView(
                    openedTopType = TopType.NullTopType, openedDialogType = DialogType.NullDialogType,
                    openPop = {}, clickDialogType = {}, onClickToast = { toast = it }
                )
            }
        }
        rule.onNodeWithText(getString("save_quick_save")).performClick()
        assertEquals(getString("msgNullModeSaveFail"), toast)

        // Recording starts after the quick save click, so only Auto's events are seen.
        val events = record(koin<BottomVm>().viewEvents)
        rule.onNodeWithText(getString("mainTopLeftStateAuto")).performClick()
        // Auto's failure message is an event of the view model, not the toast callback that quick
        // save uses.
        rule.waitFor { events.contains(BottomEvent.AutoMessage(getString("msgNullModeAutoFail"))) }
        assertEquals(false, events.any { it is BottomEvent.Auto })
    }
}
