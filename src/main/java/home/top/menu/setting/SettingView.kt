/*
 * Shows the settings screen as a row of four localized tabs, a 1dp divider, and then the sub-view
 * for the selected tab. The selected index starts from the stored preference and is held in
 * Compose state. A tab click updates that state and saves it. An UpdateSettingIndex event from
 * TopVm updates the state but does not save it.
 */
package home.top.menu.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brinodex.appstore.utils.collect_new

import home.custom.TopUserSetMenuList
import home.top.TopEvent
import home.top.TopType
import home.top.TopVm

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.Constant
import utils.LocalizationManager
import utils.PreferencesUtility

@Composable
fun SettingView(clickTopType: (TopType) -> Unit, onClickToast: (String) -> Unit) {
    // 使用 remember 缓存 preferences 读取
    val typeState = remember {
        // Falls back to the DEPTH ordinal when nothing is stored; remember limits the preference
        // read to the first composition.
        mutableStateOf(PreferencesUtility.getInt(Constant.settingType, SettingType.DEPTH.ordinal))
    }
    var type by typeState

    val topVm by KoinJavaComponent.inject<TopVm>(TopVm::class.java)

    // Keyed on Unit, so collection starts once and is cancelled when this composable leaves
    // composition.
    LaunchedEffect(Unit) {
        launch {
            topVm.viewEvents.collect_new { event ->
                if (event is TopEvent.UpdateSettingIndex) {
                    // Only the in-memory state changes here, so a restart brings back the last
                    // clicked index.
                    type = event.index
                }
            }
        }
    }

    val modifier = Modifier.size(width = 100.dp, height = 50.dp)

    val settingTypeNames = getSettingTypeNames()

    // Keyed on typeState, so recompositions reuse the same lambda instance.
    val onIndexChanged = remember(typeState) {
        { index: Int ->
            type = index
            PreferencesUtility.putInt(Constant.settingType, index)
        }
    }

    TopUserSetMenuList(
        modifier = modifier,
        items = settingTypeNames,
        defaultCurrentIndex = type,
        onClick = onIndexChanged
    )

    // 分隔线
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(ColorUtility.borderColor)
    )

    // The index selects from SettingType.entries, so tab positions and entry order must line up.
    when (SettingType.entries[type]) {
        SettingType.DEPTH -> DepthView()
        SettingType.FACTORY_RESET -> FactoryResetView()
        SettingType.SELF_ADJUST -> SelfAdjustView(clickTopType = clickTopType)
        SettingType.USER_DEFINED -> UserDefinedView(onClickToast)
        else -> {

        }
    }
}

/**
 * Order must match SettingType entries, e.g. tab 2 maps to SELF_ADJUST.
 */
private fun getSettingTypeNames(): ArrayList<String> {
    return arrayListOf(
        LocalizationManager.getString("menu_userset_depth"),
        LocalizationManager.getString("menu_userset_factory_reset"),
        LocalizationManager.getString("menu_userset_self_adjust"),
        LocalizationManager.getString("menu_userset_user_defined")
    )
}
