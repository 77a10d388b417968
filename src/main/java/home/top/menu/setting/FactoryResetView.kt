/*
 * Renders a settings row with a label and a confirm button that starts a factory reset. Clicking
 * the button first asks MainVM to close the current dialog and then sends
 * SettingIntent.FactoryReset to SettingVm. Both view models come from Koin, so the caller passes
 * nothing in.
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
import org.koin.java.KoinJavaComponent.inject
import unnamed.MainIntent
import unnamed.MainVM
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun FactoryResetView() {
    // Koin's inject returns a Lazy, so neither view model is looked up until the click handler
    // first reads it.
    val vm by inject<SettingVm>(SettingVm::class.java)
    val mainVM by inject<MainVM>(MainVM::class.java)
    Row(
        Modifier
            .fillMaxWidth()
            .padding(end = 100.dp, top = 20.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(
            modifier = Modifier.padding(start = 10.dp, end = 20.dp),
            text = LocalizationManager.getString("menu_userset_factoryset_text"),
            color = ColorUtility.whiteColor,
        )
        // SpaceBetween pushes this fixed 100 by 50 dp button to the row's far end, which sits 100
        // dp in from the right edge because of the row's end padding.
        DefaultBotton(
            modifier = Modifier.size(100.dp, 50.dp),
            content = LocalizationManager.getString("common_confirm"),
            selected = false,
            onClick = {
                mainVM.onDispatch(MainIntent.CloseDialog)
                vm.onDispatch(SettingIntent.FactoryReset) })

    }
}
