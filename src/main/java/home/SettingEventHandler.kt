/*
 * Updates the click-interception flag from setting events: factory-setting events copy their
 * enable value, and self-adjust events act only at the progress bounds.
 */
package home

import androidx.compose.runtime.MutableState
import home.top.menu.setting.SettingEvent

class SettingEventHandler(
    private val interceptClick: MutableState<Boolean>

) : ((SettingEvent) -> Unit) {

    override fun invoke(it: SettingEvent) {

        when (it) {
            is SettingEvent.UpdateFactorySetting -> interceptClick.value = it.enable
            is SettingEvent.UpdateSelfAdjust -> {
                // Only with enable false does this act: progress 0 turns interception on, 100
                // turns it off, and other values leave it unchanged.
                if (!it.enable && it.progress == 0) {
                    interceptClick.value = true
                } else if (!it.enable && it.progress == 100) {
                    interceptClick.value = false
                }
            }

            else -> {}
        }

    }
}
