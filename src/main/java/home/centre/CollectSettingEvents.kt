/*
 * Hands a CentreViewSettingEventListener to collect_new on the setting view model's viewEvents.
 * Self-adjust progress then drives the shared hint, progress and dot-count state.
 */
package home.centre

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.top.menu.setting.SettingVm
import kotlin.Lazy

suspend fun collect_SettingEvents(
    settingVm: Lazy<SettingVm>,
    hintContentDelegate: MutableState<String>,
    hintEnableDelegate: MutableState<Boolean>,
    progressDelegate: MutableState<Int>,
    dotNumDelegate: MutableState<Int>,

    ) {
    // settingVm.value creates the view model on its first read.
    settingVm.value.viewEvents.collect_new(
        CentreViewSettingEventListener(
            hintContentDelegate = hintContentDelegate,
            hintEnableDelegate = hintEnableDelegate,
            progressDelegate = progressDelegate,
            dotNumDelegate = dotNumDelegate,
        )
    )
}
