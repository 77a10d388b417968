/*
 * Feeds view events from a lazily obtained SettingVm into a SettingEventHandler, which updates the
 * shared click-interception flag.
 */
package home

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.top.menu.setting.SettingVm
import kotlin.Lazy

class SettingEventCollector(
    private val settingVm: Lazy<SettingVm>,
    private val interceptClick: MutableState<Boolean>,
) {

    suspend fun collect() {
        settingVm.value.viewEvents.collect_new(SettingEventHandler(interceptClick))
    }
}
