/*
 * One shared lock state is handed to the bottom, setting and main event handlers, and each step's
 * expected lock value is checked right after it runs. Autoset and self-adjust progress with enable
 * false lock at 0 and unlock at 100. Factory setting locks, and touch state false unlocks. An
 * AutoMessage lands in the toast state.
 */
package home

import androidx.compose.runtime.mutableStateOf
import home.bottom.BottomEvent
import home.top.menu.setting.SettingEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.MainEvent

/** The home screen's click lock: on at progress 0 of autoset/self-adjust, off at 100, and as the touch state says. */
class ClickLockTest {
    @Test
    fun lockFollowsProgressAndTouchState() {
        val lock = mutableStateOf(false)
        val toast = mutableStateOf("")
        val bottom = BottomEventHandler(lock, toast)
        val setting = SettingEventHandler(lock)
        val main = MainEventHandler(lock)
        val steps = listOf(
            { bottom(BottomEvent.Auto(false, 0)) } to true,
            { bottom(BottomEvent.Auto(false, 50)) } to true,
            { bottom(BottomEvent.Auto(false, 100)) } to false,
            { bottom(BottomEvent.Auto(true, 0)) } to false,
            { setting(SettingEvent.UpdateSelfAdjust(false, 0)) } to true,
            { setting(SettingEvent.UpdateSelfAdjust(false, 100)) } to false,
            { setting(SettingEvent.UpdateFactorySetting(true)) } to true,
            { main(MainEvent.UpdateTouchState(false)) } to false,
        )
        // The index in the message tells which step left the lock wrong.
        steps.forEachIndexed { i, (step, locked) ->
            step()
            assertEquals("step $i", locked, lock.value)
        }
        bottom(BottomEvent.AutoMessage("busy"))
        assertEquals("busy", toast.value)
    }
}
