/*
 * Draws the home screen's bottom control bar as one row of buttons and sends each tap to BottomVm,
 * PhaseScaleVm, TopVm or the caller's openPop, clickDialogType and onClickToast callbacks. View
 * models come from Koin. The Lazy handles for BottomVm, PhaseScaleVm and SaveVM are passed to the
 * collector and save helpers, while the composable reads them through delegates. Local Compose
 * states hold the scale label, arrow orientation, run status, cursor toggles and phase toggle. One
 * LaunchedEffect hands those states to three collectors and then requests the current label and
 * orientation. getToastStrByCode turns quick-save result codes into messages.
 */
package home.bottom

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import home.RuntimeConfig
import home.bottom.phasescale.PhaseScaleIntent
import home.bottom.phasescale.PhaseScaleVm
import home.custom.DefaultBotton
import home.custom.DialogType
import home.custom.PhaseScaleView
import home.custom.VariantDefaultButton
import home.top.TopIntent
import home.top.TopType
import home.top.TopVm
import home.top.menu.save.SaveVM

import kotlinx.coroutines.launch
import kotlin.concurrent.thread

import org.koin.java.KoinJavaComponent.inject

import utils.Constant
import utils.LocalizationManager
import utils.PreferencesUtility
import utils.isMathChannel
import utils.isRefChannel

@Composable
fun BottomView(modifier: Modifier = Modifier,
               openedTopType: TopType,
               openedDialogType: DialogType,
               openPop: (TopType) -> Unit,
               clickDialogType: (DialogType) -> Unit,
               onClickToast:(String) ->Unit) {

    // TopVm is used only by the save button below, which selects menu index 3 and setting index 3.
    val topVm: TopVm by inject(TopVm::class.java)

    // Keeping the Lazy itself lets collectPhaseScaleEvents receive the same handle that this
    // composable reads through the delegate on the next line.
    val phaseScaleVmLazy = inject<PhaseScaleVm>(PhaseScaleVm::class.java)
    val phaseScaleVm: PhaseScaleVm by phaseScaleVmLazy

    val bottomVmLazy = inject<BottomVm>(BottomVm::class.java)
    val bottomVm: BottomVm by bottomVmLazy

    val saveVmLazy = inject<SaveVM>(SaveVM::class.java)
    val saveVM : SaveVM by saveVmLazy

    // Starts from the view model's current values. The collectors below keep these states
    // updated afterwards.
    val phaseSwitchState = remember { mutableStateOf(phaseScaleVm.model.switch) }
    // A var delegate lets the phase button write the state directly. The collector is given the
    // same MutableState object, so writes from either side reach the UI.
    var phaseSwitch by phaseSwitchState

    val showDialogState = remember { mutableStateOf(false) }
    var showDialog by showDialogState

    val scaleLabelState = remember { mutableStateOf("") }
    // Read-only here because no click handler in this file changes the label; it is only passed to
    // collectBottomViewEvents.
    val scaleLabel by scaleLabelState

    // Shows Run until collectBottomViewStates reports a status.
    val statusState = remember { mutableStateOf(RunStatus.Run) }
    val status by statusState
    val verticalState = remember { mutableStateOf(false) }
    // Selects the glyphs of the first two buttons: up and down arrows when true, left and right
    // arrows when false. It starts as false.
    val vertical by verticalState
    /**
     * 当前水平光标窗口是否打开状态
     */
    val cursorHorState = remember { mutableStateOf(bottomVm.isHorCursorOpen()) }
    var cursorHor by cursorHorState
    /**
     * 当前垂直光标窗口是否打开状态
     */
    val cursorVerState = remember { mutableStateOf(bottomVm.isVerCursorOpen()) }
    var cursorVer by cursorVerState

    //快速保存按钮是否可点击
    val enabled = remember { mutableStateOf(true) }

    // Tied to this composable's lifetime; it is passed to SaveClickAction together with the
    // enabled flag.
    val coroutineScope = rememberCoroutineScope()

    // The Unit key runs this block once each time BottomView enters composition. The three child
    // coroutines run side by side and are cancelled when it leaves.
    LaunchedEffect(Unit) {

        launch {
            collectBottomViewEvents(bottomVmLazy, scaleLabelState, verticalState, cursorHorState, cursorVerState)
        }

        launch {
            collectBottomViewStates(bottomVmLazy, statusState)
        }

        launch {
            collectPhaseScaleEvents(phaseScaleVmLazy, clickDialogType, phaseSwitchState, showDialogState)
        }

        // These two requests are sent once on entry. No other code in this file dispatches them.
        bottomVm.onDispatch(BottomIntent.GetUpdateScaleLabel)
        bottomVm.onDispatch(BottomIntent.SetOrientation)
    }

    Row(modifier = modifier) {

        // Sends FirstBtnClick whatever the orientation; only the arrow shown changes. The next
        // button does the same with SecondBtnClick.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = if (vertical) "↑" else "←",
            contentSize = 16.sp,
            selected = false,
            onClick = {
                bottomVm.onDispatch(BottomIntent.FirstBtnClick)
            })
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = if (vertical) "↓" else "→",
            contentSize = 16.sp,
            selected = false,
            onClick = {
                bottomVm.onDispatch(BottomIntent.SecondBtnClick)
            })
        // Dispatches the negated value first, then flips the local state, so the highlight changes
        // at once without waiting for the view model.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("common_cursor"),
            contentSize = 12.sp,
            painterResource = "cursor_hor_icon.png",
            selected = cursorHor,
            onClick = {
                bottomVm.onDispatch(BottomIntent.HorCursorCheck(!cursorHor))
                cursorHor = !cursorHor
            })

        // Same toggle pattern as the horizontal cursor, using VerCursorCheck and cursorVer.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("common_cursor"),
            contentSize = 12.sp,
            painterResource = "cursor_ver_icon.png",
            selected = cursorVer,
            onClick = {
                bottomVm.onDispatch(BottomIntent.VerCursorCheck(!cursorVer))
                cursorVer = !cursorVer
            })

        // Turning the switch off hides the phase dialog, sends NullDialogType to clear any open
        // dialog, and then dispatches false. Turning it on shows PhaseScaleView below and
        // dispatches true. In both branches the local states change before the dispatch.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            painterResource = "phase_icon.png",
            selected = phaseSwitch,
            onClick = {
                //相移开关状态
                if (phaseSwitch) {
                    phaseSwitch = false
                    showDialog = false
                    clickDialogType(DialogType.NullDialogType)
                    phaseScaleVm.onDispatch(PhaseScaleIntent.SetSwitch(false))
                } else {
                    phaseSwitch = true
                    showDialog = true
                    phaseScaleVm.onDispatch(PhaseScaleIntent.SetSwitch(true))
                }
            })

        // Does nothing while RuntimeConfig.openChannelArray is empty. Otherwise it toggles the
        // channel popup: if ChannelBottomType is already open, it sends NullTopType to close it.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            selected = openedTopType == TopType.ChannelBottomType,
            painterResource = "btn_channel.png",
            painterWidth = 35.dp,
            painterHeight = 30.dp,
            onClick = {
                if (RuntimeConfig.openChannelArray.isNotEmpty()){
                    if (openedTopType == TopType.ChannelBottomType) {
                        openPop(TopType.NullTopType)
                    } else {
                        openPop(TopType.ChannelBottomType)
                    }
                }
            })

        Spacer(Modifier.width(15.dp))
        //快速保存
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
           content =  LocalizationManager.getString("save_quick_save"),
           contentSize = 12.sp,
            selected = false,
            onClick = {
                if (enabled.value) {
                    // Disabled at once to block repeated taps. Only the disconnected branch
                    // re-enables it here; on the connected branch the flag goes to SaveClickAction
                    // and is not reset in this file.
                    enabled.value = false
                    //快速保存判断连接状态
                    if (!saveVM.oscConnect){
                        enabled.value = true
                        onClickToast(LocalizationManager.getString("msgNullModeSaveFail"))
                    }else{
                        //快速保存在子线程进行
                        thread {
                            // Built and invoked on a new plain thread, so the click handler
                            // returns immediately. It receives the toast callback, the coroutine
                            // scope, the SaveVM Lazy and the enabled flag.
                            SaveClickAction(
                                onClickToast,
                                coroutineScope,
                                saveVmLazy,
                                enabled).invoke()
                        }
                    }
                }
            })
        //保存
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("save_sample"),
            contentSize = 12.sp,
            selected = false,
            onClick = {
                PreferencesUtility.putInt(Constant.menuType, 3)
                PreferencesUtility.putInt(Constant.settingType, 3)
                openPop(TopType.MenuTopType)
                topVm.onDispatch(TopIntent.SetMenuIndex(3))
                topVm.onDispatch(TopIntent.SetSettingIndex(3))
            })

        Spacer(Modifier.width(15.dp))
        // The centre tap toggles the timebase popup, but only when the selected channel is neither
        // a ref channel nor a math channel. The add side dispatches ConvergeHorizontal and the
        // minus side dispatches ExpandHorizontal.
        VariantDefaultButton(modifier = Modifier.size( 225.dp, 45.dp),
            content = scaleLabel,
            selected = false,
            leftPainterResource = "time_base_left_normal.png",
            rightPainterResource = "time_base_right_normal.png",
            painterWidth = 70.dp,
            painterHeight = 45.dp,
            onScaleClick = {
                val selectedChannel = RuntimeConfig.selectedChannel
                if (!selectedChannel.isRefChannel() &&
                    !selectedChannel.isMathChannel()
                ) {
                    // Same open-or-close toggle as the channel button: an already open
                    // TimebaseBottomType is closed with NullTopType.
                    if (openedTopType == TopType.TimebaseBottomType) {
                        openPop(TopType.NullTopType)
                    } else {
                        openPop(TopType.TimebaseBottomType)
                    }
                }
            },
            onScaleAddClick = {
                bottomVm.onDispatch(BottomIntent.ConvergeHorizontal)
            },
            onScaleMinusClick = {
                bottomVm.onDispatch(BottomIntent.ExpandHorizontal)
            })

        Spacer(Modifier.width(15.dp))
        // Dispatches Single and keeps no local state, so the button never shows as selected.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("mainBottomSingleSEQ"),
            contentSize = 12.sp,
            selected = false,
            onClick = {
                bottomVm.onDispatch(BottomIntent.Single)
            })


        // This when covers all three RunStatus values, so it needs no else branch. For example,
        // Stop shows the stop text.
        val txt = when (status) {
            RunStatus.Wait -> LocalizationManager.getString("mainTopLeftStateWait")
            RunStatus.Stop -> LocalizationManager.getString("mainTopLeftStateStop")
            RunStatus.Run -> LocalizationManager.getString("mainTopLeftStateRun")
        }
        // Follows the same mapping as the text; for example, Stop is drawn in red and Run in
        // green.
        val txtColor = when (status) {
            RunStatus.Wait -> Color.Yellow
            RunStatus.Stop -> Color.Red
            RunStatus.Run -> Color.Green
        }
        // A tap only dispatches RunStatus. The label changes only when statusState is updated, not
        // from this handler.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = txt,
            color = txtColor,
            contentSize = 12.sp,
            selected = false,
            onClick = {
                bottomVm.onDispatch(BottomIntent.RunStatus)
            })
        Spacer(Modifier.width(15.dp))
        // Closes any open top popup before it dispatches Auto.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("mainTopLeftStateAuto"),
            contentSize = 12.sp,
            selected = false,
            onClick = {
                openPop(TopType.NullTopType)
                bottomVm.onDispatch(BottomIntent.Auto)
            })
    }
    // Placed outside the Row. Dismissing it only clears showDialog, so phaseSwitch stays on and
    // SetSwitch is not dispatched.
    if (showDialog) {
        PhaseScaleView(onDismissRequest = {
            showDialog = false
        })
    }
}

//快速保存结果提示
internal fun getToastStrByCode(code:Int, fileName: String): String?{
    // Code 0 formats the success text, 1 the name-exists text and 2 the failure text, each with
    // fileName. Any other code returns null.
    when(code){
        0 -> return String.format(LocalizationManager.getString("msgSaveFileSuccess"),fileName)
        1 ->  return String.format(LocalizationManager.getString("msgSaveNameExisted"),fileName)
        2 -> return String.format(LocalizationManager.getString("msgSaveFileFailed"),fileName)
        else -> return null
    }
}
