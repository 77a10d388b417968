/*
 * Renders a settings row with a label and a confirm button that starts self adjustment. Unlike the
 * factory reset row, it does not use MainVM. Instead, it passes TopType.NullTopType to the
 * caller's clickTopType callback and then sends SettingIntent.SelfAdjust to the Koin-provided
 * SettingVm.
 */
package home.top.menu.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import home.custom.DefaultBotton
import home.top.TopType
import org.koin.java.KoinJavaComponent.inject
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun SelfAdjustView(clickTopType: (TopType) -> Unit) {
    // The lookup is lazy, so SettingVm is resolved from Koin on the first click, not during
    // composition.
    val vm by inject<SettingVm>(SettingVm::class.java)
    Row(
        Modifier
            .fillMaxWidth()
            .padding(end = 100.dp, top = 20.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(
            modifier = Modifier.padding(start = 10.dp, end = 20.dp),
            text = LocalizationManager.getString("menu_userset_self_adjust_text"),
            color = ColorUtility.whiteColor,
        )
        // The click handler calls clickTopType before dispatching the intent, so the caller's
        // top-level state changes before SettingVm receives SelfAdjust.
        DefaultBotton(
            modifier = Modifier.size(100.dp, 50.dp),
            content = LocalizationManager.getString("common_confirm"),
            selected = false,
            onClick = {
                clickTopType(TopType.NullTopType)
                vm.onDispatch(SettingIntent.SelfAdjust) })

    }
}
