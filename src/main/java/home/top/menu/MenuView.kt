/*
 * Builds the menu popup as a Column: the tab list, a one-pixel divider, and the page picked by
 * menuIndex. menuIndex starts from the stored preference. It changes when a tab is clicked, which
 * also stores it, or when TopVm sends TopEvent.UpdateMenuIndex, which does not store it. The
 * dialog state and callbacks passed in go to the Measure, Save and Setting pages unchanged. The
 * Display and About pages take no arguments.
 */
package home.top.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brinodex.appstore.utils.collect_new
import home.custom.DialogType
import home.custom.TopFunctionSelectList
import home.draw.widget.ChannelType
import home.top.TopEvent
import home.top.TopType
import home.top.TopVm
import home.top.menu.about.AboutView
import home.top.menu.display.DisplayView
import home.top.menu.measure.DelayData
import home.top.menu.measure.MeasureView
import home.top.menu.measure.PhaseCh
import home.top.menu.save.SaveView
import home.top.menu.setting.SettingView
import org.koin.java.KoinJavaComponent
import utils.ColorUtility
import utils.Constant
import utils.LocalizationManager
import utils.PreferencesUtility

/**
 * The menu popup: a row of tabs (Measure, Save, Display, Setting, About, in MenuType order) over
 * the chosen tab's page. The tab opened last is kept in the preferences; TopEvent.UpdateMenuIndex
 * switches the tab from outside.
 */
@Composable
fun MenuView(
    modifier: Modifier = Modifier,
    openedDialogType: DialogType,
    delayMeasureCheck: DelayData?,
    phaseMeasureCheck: PhaseCh?,
    showDelayMeasureChanged: (Boolean, ChannelType) -> Unit,
    showPhaseMeasureChanged: (Boolean, ChannelType) -> Unit,
    confirmDelayType: (DelayData?) -> Unit,
    confirmPhaseType: (PhaseCh?) -> Unit,
    onClickToast: (String) -> Unit,
    clickTopType: (TopType) -> Unit,
) {
    // Resolved from Koin through a lazy delegate on its first read.
    val topVm by KoinJavaComponent.inject<TopVm>(TopVm::class.java)
    // remember keeps the index across recompositions. Without a stored value it falls back to
    // MEASURE's ordinal, so the first start opens the Measure page.
    var menuIndex by remember {
        mutableStateOf(PreferencesUtility.getInt(Constant.menuType, MenuType.MEASURE.ordinal))
    }
    // Keyed on Unit, so the collection starts once when the popup enters composition and is
    // cancelled when it leaves. Any other TopEvent is ignored here.
    LaunchedEffect(Unit) {
        topVm.viewEvents.collect_new { event ->
            if (event is TopEvent.UpdateMenuIndex) {
                menuIndex = event.index
            }
        }
    }
    // The empty clickable makes the popup take clicks on its own area, so they are not handled by
    // whatever lies beneath it.
    Column(
        modifier = modifier.background(ColorUtility.topBgColor).border(1.dp, ColorUtility.borderColor)
            .clickable { },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The clicked position is used directly as a MenuType ordinal, so the captions must stay
        // in MenuType order.
        TopFunctionSelectList(Modifier.size(100.dp, 50.dp), menuTypeNames(), menuIndex) {
            menuIndex = it
            PreferencesUtility.putInt(Constant.menuType, it)
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(ColorUtility.borderColor))
        // menuIndex, whether stored or sent from outside, must be a valid MenuType ordinal; any
        // other value makes entries[...] throw.
        when (MenuType.entries[menuIndex]) {
            // The Measure page gets the delay and phase dialog state and the four callbacks under
            // its own parameter names.
            MenuType.MEASURE -> MeasureView(
                openedDialogType = openedDialogType,
                delayMeasureCheck = delayMeasureCheck,
                phaseMeasureCheck = phaseMeasureCheck,
                clickDelayDialogType = showDelayMeasureChanged,
                clickPhaseDialogType = showPhaseMeasureChanged,
                clickDelayMeasure = confirmDelayType,
                clickPhaseMeasure = confirmPhaseType,
            )
            // SaveView takes the toast callback before the top-type callback; SettingView takes
            // them the other way round.
            MenuType.SAVE -> SaveView(Modifier, onClickToast, clickTopType)
            MenuType.DISPLAY -> DisplayView()
            MenuType.SETTING -> SettingView(clickTopType, onClickToast)
            MenuType.ABOUT -> AboutView()
        }
    }
}

/**
 * Tab captions in MenuType order.
 */
private fun menuTypeNames(): ArrayList<String> = arrayListOf(
    LocalizationManager.getString("main_menu_measure"),
    LocalizationManager.getString("main_menu_save"),
    LocalizationManager.getString("main_menu_display"),
    LocalizationManager.getString("main_menu_setting"),
    LocalizationManager.getString("main_menu_about"),
)
