/*
 * Renders a tab row of the two display categories, a 1 dp divider, and the detail view for the
 * selected tab. The selected index lives in remembered state, is seeded from and written back to
 * preferences, and doubles as a DisplayType ordinal.
 */
package home.top.menu.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import home.custom.TopUserSetMenuList

import utils.ColorUtility
import utils.Constant
import utils.LocalizationManager
import utils.PreferencesUtility

@Composable
fun DisplayView() {

    // Falls back to the COMMON ordinal when nothing is stored, so the first launch opens the
    // common tab.
    val typeState = remember {
        mutableStateOf(PreferencesUtility.getInt(Constant.displayType,DisplayType.COMMON.ordinal))
    }
    val modifier = Modifier
        .size(100.dp, 50.dp)
    val list = getDisplayTypeNames()
    TopUserSetMenuList(
        modifier, list, typeState.value, onClick = remember(typeState){
            { index -> typeState.value = index
                            PreferencesUtility.putInt(Constant.displayType,index)
            }
        })

    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(ColorUtility.borderColor)
    )
    //详情
    when (DisplayType.values()[typeState.value]) {
        DisplayType.COMMON -> {
            DisplayCommonView()
        }

        DisplayType.GRATICULE -> {
            DisplayGraticuleView()
        }
    }

}

/**
 * Tab order must follow DisplayType declaration order, since a clicked index is later read back as
 * an ordinal.
 */
private fun getDisplayTypeNames(): ArrayList<String> {
    val list = ArrayList<String>()
    list.add(LocalizationManager.getString("menu_display_common"))//常规
    list.add(LocalizationManager.getString("menu_display_graticule"))//网格
    return list
}
