/*
 * Shows a labelled row for choosing a depth setting and keeps the selection in sync with
 * SettingVm. When the row first composes, it asks the view model for the current depth, then
 * listens to its state stream and updates the local selection whenever an UpdateDepth state
 * arrives. Picking an entry sends a Depth intent built from the chosen index.
 */
package home.top.menu.setting

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import home.custom.SelectTypeList

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun DepthView() {
    val vm: SettingVm by KoinJavaComponent.inject(SettingVm::class.java)
    // Shows Auto until the view model reports the stored depth.
    var depth by remember { mutableStateOf(UserDepth.Auto) }
    // The Unit key runs this once while the view stays composed, and collect keeps it suspended
    // there. States other than UpdateDepth are ignored.
    LaunchedEffect(Unit) {
        vm.onDispatch(SettingIntent.GetDepth)
        vm.viewStates.collect {
            if (it is SettingState.UpdateDepth) {
                depth = it.userDepth
            }
        }
    }
    Row(modifier = Modifier.padding(top = 10.dp, bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = LocalizationManager.getString("menu_userset_depth"), modifier = Modifier.padding(start = 10.dp, end = 20.dp), color = ColorUtility.whiteColor)
        SelectTypeList(Modifier.size(75.dp, 40.dp), getDepthTypeNames(), depth.ordinal) {
            // The index becomes a constant by ordinal. For example, index 2 gives
            // UserDepth.values()[2], which is shown as "1M".
            vm.onDispatch(SettingIntent.Depth(UserDepth.values()[it]))
        }
    }
}

// Entries follow the order of UserDepth, since the selected index is used as its ordinal.
private fun getDepthTypeNames(): ArrayList<String> {
    val arr = ArrayList<String>()
    arr.add("Auto")
    arr.add("10M")
    arr.add("1M")
    arr.add("100k")
    arr.add("10k")
    return arr
}
