/*
 * Builds the main screen as one composable that holds the state shared by the panels and passes it
 * to the top, centre, right and bottom views as values plus setter lambdas, so a change made in
 * one panel recomposes the others. Three view-model event collectors are started once when the
 * screen enters composition, and all of them receive the interceptClick flag. While that flag is
 * set, a full-size overlay swallows taps and writes a "not complete" message into the same toast
 * text the panels use. A separate Toast composable shows such a message as a centred snackbar.
 */
package home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import home.bottom.BottomView
import home.bottom.BottomVm
import home.centre.CentreView
import home.custom.DialogType
import home.custom.radixKeyboard.RadixKeyboardData
import home.right.RightView
import home.top.TopType
import home.top.TopView
import home.top.menu.measure.DelayData
import home.top.menu.measure.PhaseCh
import home.top.menu.setting.SettingVm

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent.inject

import unnamed.MainIntent
import unnamed.MainVM

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun Home() {
    // NullTopType means no top menu is open, and the centre view's close callback resets to it.
    val openedTopType = remember { mutableStateOf<TopType>(TopType.NullTopType) }
    val openedDialogType = remember { mutableStateOf<DialogType>(DialogType.NullDialogType) }
    val delayMeasureCheck = remember { mutableStateOf<DelayData?>(null) }
    val phaseMeasureCheck = remember { mutableStateOf<PhaseCh?>(null) }
    val down = remember { mutableStateOf(true) }//底部是否显示
    val right = remember { mutableStateOf(true) }//右侧是否显示
    // This flag decides whether forbidClick draws its tap-blocking overlay.
    val interceptClick = remember { mutableStateOf(false) }//状态机 是否切换完成
    val radixKeyboardData = remember { mutableStateOf<RadixKeyboardData>(RadixKeyboardData()) }
    // Koin's inject returns a Lazy, so each view model is resolved on the first access to .value.
    val bottomVm = inject<BottomVm>(BottomVm::class.java)
    val showToastMessage = remember { mutableStateOf("") }
    val settingVm = inject<SettingVm>(SettingVm::class.java)
    val mainVM = inject<MainVM>(MainVM::class.java)
    // The Unit key runs this block only once per entry into composition, and it is cancelled when
    // Home leaves. Each collector gets its own child coroutine, so a suspended collect in one does
    // not hold up the others.
    LaunchedEffect(Unit) {
        launch { BottomEventCollector(bottomVm, interceptClick, showToastMessage).collect() }
        //设置界面
        launch { SettingEventCollector(settingVm, interceptClick).collect() }
        //全局状态
        launch { MainEventCollector(mainVM, interceptClick).collect() }
    }
    // The root catches taps that no child consumes and dispatches CloseDialog. A null indication
    // means this tap shows no ripple.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorUtility.topBgColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    mainVM.value.onDispatch(MainIntent.CloseDialog)
                }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //此行为中间内容显示
        Row(
            Modifier
                .fillMaxWidth()
                .weight(9f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weight lets this column take the Row width left after the fixed 200dp RightView.
            // With RightView hidden, it takes the whole width.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TopView(
                    openedTopType = openedTopType.value,
                    { openedTopType.value = it },
                    {
                        // The top view can post a toast through the same state the overlay and the
                        // bottom collector write.
                        showToastMessage.value = it
                    }
                )
                // Positional order matters here: the lambdas must stay in the order CentreView
                // declares its parameters, because swapping two with the same type would still
                // compile.
                CentreView(
                    modifier = Modifier,
                    openedTopType.value,
                    openedDialogType.value,
                    delayMeasureCheck.value,
                    phaseMeasureCheck.value,
                    down.value,
                    right.value,
                    radixKeyboardData.value,
                    showToastMessage.value,
                    {
                        openedTopType.value = TopType.NullTopType
                    },
                    { openedDialogType.value = it },
                    { it?.let { radixKeyboardData.value = it } },
                    { delayMeasureCheck.value = it },
                    { phaseMeasureCheck.value = it },
                    { down.value = it },
                    { right.value = it },
                    { showToastMessage.value = it },
                    { openedTopType.value = it }
                )
            }
            // When right is false, RightView is not composed at all, so it takes no space.
            if (right.value) {
                RightView(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(200.dp)
                        .padding(bottom = 12.dp),
                    { openedTopType.value = it }
                )
            }
        }

        // When down is false, BottomView is removed and the weighted Row above takes its 53dp too.
        if (down.value) {//下侧布局加载
            BottomView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(53.dp),
                openedTopType.value,
                openedDialogType.value,
                { openedTopType.value = it },
                { openedDialogType.value = it },
                { showToastMessage.value = it},
            )
        }
    }
    // The overlay is composed after the Column, so it comes later in draw order and gets the taps
    // first while it is shown.
    forbidClick(interceptClick.value, { showToastMessage.value = it })
}

@Composable
private fun forbidClick(interceptClick: Boolean, showToastMessage: (message: String) -> Unit) {
    // With the flag off, nothing is emitted and taps reach the screen as usual.
    if (interceptClick) {
        Box(
            Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        showToastMessage(LocalizationManager.getString("common_state_not_complete"))
                    },
                )
        )
    }
}

@Composable
fun Toast(message: String) {
    val coroutineScope = rememberCoroutineScope()
    Column(
        Modifier
            .fillMaxSize()
            .padding(100.dp), Arrangement.Center, Alignment.CenterHorizontally
    )
    {
        // For an empty message, only the padded full-size Column is laid out and no snackbar
        // appears.
        if (message != "") {
            Snackbar(
                modifier = Modifier.padding(16.dp),
                action = {},
                backgroundColor = utils.ColorUtility.toastBg
            ) {
                Text(text = message, color = utils.ColorUtility.whiteColor, textAlign = TextAlign.Center)
            }
        }
    }
}
