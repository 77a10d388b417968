/*
 * Draws the home screen's top bar as a fixed-height row of menu, zoom, record, waveform preview
 * and trigger controls. The values it shows live in remembered local state, and only events from
 * three injected view models fill that state. Those events are collected in parallel coroutines
 * started when the composable enters composition. Button taps are passed to clickPopMenu with a
 * TopType, so the caller decides which pop menu is open and hands it back as openedTopType.
 */
package home.top

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brinodex.appstore.utils.collect_new
import com.brinodex.vds.instr.PreviewDataFromScreenLeft
import home.bottom.BottomEvent
import home.bottom.BottomVm
import home.custom.RecordBorderButton
import home.custom.TopPopMenuButton
import home.custom.TriggerBorderButton
import home.custom.WaveformPreviewView
import home.custom.ZoomButton
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject
import unnamed.MainEvent
import unnamed.MainIntent
import unnamed.MainVM
import utils.ColorUtility
import utils.Constant
import utils.LocalizationManager
import utils.PreferencesUtility

@Composable
fun TopView(
    openedTopType: TopType,
    clickPopMenu: (TopType) -> Unit,
    onClickToast: (String) -> Unit
) {
    // Resolved through Koin with property delegation, so each view model is fetched from the
    // container on first read rather than constructed here.
    val mainVM by inject<MainVM>(MainVM::class.java)
    val topVM by inject<TopVm>(TopVm::class.java)
    val bottomVM by inject<BottomVm>(BottomVm::class.java)
    // Each state starts empty or at a default and stays that way until its matching event arrives;
    // remember keeps the values across recompositions but not after TopView leaves composition.
    val isChecked = remember { mutableStateOf(false) }
    val memory = remember { mutableStateOf("") }
    val sampleRate = remember { mutableStateOf("") }
    val currentColor = remember { mutableStateOf(ColorUtility.channel1Color) }
    val scanMode = remember { mutableStateOf(false) }
    val offset = remember { mutableStateOf("") }
    val previewData = remember { mutableStateOf(PreviewDataFromScreenLeft()) }

    // Keyed on Unit, so the effect starts once per entry into composition and is cancelled on
    // exit. Each collector gets its own launch because collecting suspends, and running them one
    // after another would leave the later streams unread.
    LaunchedEffect(Unit) {
        launch {
            // Only graph-mode updates are used here, and they drive the zoom button's checked
            // look; every other main event is ignored.
            mainVM.viewEvents.collect_new { event ->
                when (event) {
                    is MainEvent.UpdateGraphModeState -> {
                        isChecked.value = event.enable
                    }

                    else -> {}
                }
            }
        }
        launch {
            topVM.viewEvents.collect_new { event ->
                when(event) {
                    is TopEvent.DepthSampleData -> {
                        // Memory and sample rate arrive together in one event and feed the record
                        // button's labels.
                        memory.value = event.memory
                        sampleRate.value = event.sampleRate
                    }
                    is TopEvent.DepthSampleColor -> {
                        currentColor.value = event.color
                    }
                    is TopEvent.PreviewData -> {
                        previewData.value = event.data
                    }
                    is TopEvent.Offset -> {
                        offset.value = event.offset
                    }
                    else -> {}
                }
            }
        }
        launch {
            bottomVM.viewEvents.collect_new { event ->
                when(event) {
                    is BottomEvent.UpdateScanMode -> {
                        scanMode.value = event.scanMode
                    }
                    else -> {

                    }
                }
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(67.dp)
            .background(color = ColorUtility.topBgColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each pop menu button receives openedTopType alongside its own TopType, and reports that
        // type back through clickPopMenu.
        TopPopMenuButton(LocalizationManager.getString("common_auto_motive"),openedTopType,TopType.AutoMotiveTopType,onClickToast = onClickToast) {
            clickPopMenu(it)
        }
        TopPopMenuButton(LocalizationManager.getString("common_menu"),openedTopType,TopType.MenuTopType,onClickToast = onClickToast) {
            clickPopMenu(it)
        }
        TopPopMenuButton(LocalizationManager.getString("common_trigger"),openedTopType,TopType.TriggerTopType,onClickToast = onClickToast) {
            clickPopMenu(it)
        }

        ZoomButton(LocalizationManager.getString("common_zoom"), isZoom = isChecked.value) {
            // Reporting NullTopType first closes any open pop menu before the zoom change is
            // dispatched.
            clickPopMenu(TopType.NullTopType)
            mainVM.onDispatch(MainIntent.SetZoom(it))
        }

        RecordBorderButton(memory.value, sampleRate.value, currentColor.value, openedTopType = openedTopType) {
            // These preference writes happen before the menu callback runs.
            PreferencesUtility.putInt(Constant.menuType, 3)
            PreferencesUtility.putInt(Constant.settingType, 0)
            clickPopMenu(it)
        }

        // The preview only displays offset, scan mode and preview data; it has no click callback.
        WaveformPreviewView(
            offset.value,
            scanMode.value,
            previewData.value
        )

        TriggerBorderButton(openedTopType) {
            clickPopMenu(it)
        }
    }
}
