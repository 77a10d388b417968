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

    val topVm: TopVm by inject(TopVm::class.java)

    val phaseScaleVm: PhaseScaleVm by inject(PhaseScaleVm::class.java)

    val bottomVm: BottomVm by inject(BottomVm::class.java)

    val saveVM : SaveVM by inject(SaveVM::class.java)

    // Starts from the view model's current values. The sync coroutines below keep these states
    // updated afterwards.
    var phaseSwitch by remember { mutableStateOf(phaseScaleVm.model.switch) }

    var showDialog by remember { mutableStateOf(false) }

    var scaleLabel by remember { mutableStateOf("") }

    // Shows Run until bottomStatusSync reports a status.
    var status by remember { mutableStateOf(RunStatus.Run) }
    var vertical by remember { mutableStateOf(false) }
    /**
     * 当前水平光标窗口是否打开状态
     */
    var cursorHor by remember { mutableStateOf(bottomVm.isHorCursorOpen) }
    /**
     * 当前垂直光标窗口是否打开状态
     */
    var cursorVer by remember { mutableStateOf(bottomVm.isVerCursorOpen) }

    //快速保存按钮是否可点击
    val enabled = remember { mutableStateOf(true) }

    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the collectors and the two initial requests run once each time BottomView
    // enters composition, and are cancelled when it leaves.
    LaunchedEffect(Unit) {

        launch {
            bottomScaleLabelSync(
                bottomVm,
                setScaleLabel = {
                    scaleLabel = it
                },
                setVertical = {
                    vertical = it
                },
                setCursorHor = {
                    cursorHor = it
                },
                setCursorVer = {
                    cursorVer = it
                })
        }

        launch {
            bottomStatusSync(
                bottomVm,
                setStatus = {
                    status = it
                })
        }

        launch {
            phaseScaleSync(
                phaseScaleVm, clickDialogType,
                setPhaseSwitch = {
                    phaseSwitch = it
                },
                setShowDialog = {
                    showDialog = it
                }
            )
        }

        // Requests the current scale label and orientation once, so the label and the arrow glyphs
        // get initial values.
        bottomVm.onDispatch(BottomIntent.GetUpdateScaleLabel)
        bottomVm.onDispatch(BottomIntent.SetOrientation)
    }

    Row(modifier = modifier) {

        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = if (vertical) "↑" else "←",
            contentFontSize = 16.sp,
            check = false,
            clickCall = {
                bottomVm.onDispatch(BottomIntent.FirstBtnClick)
            })
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = if (vertical) "↓" else "→",
            contentFontSize = 16.sp,
            check = false,
            clickCall = {
                bottomVm.onDispatch(BottomIntent.SecondBtnClick)
            })
        // The intent carries the new value (!cursorHor) and is sent before the local state flips,
        // because the lambda reads cursorHor at click time.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("common_cursor"),
            contentFontSize = 12.sp,
            bgImg = "cursor_hor_icon.png",
            check = cursorHor,
            clickCall = {
                bottomVm.onDispatch(BottomIntent.HorCursorCheck(!cursorHor))
                cursorHor = !cursorHor
            })

        // Same order as the horizontal cursor: dispatch the toggled value, then flip the local
        // state.
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("common_cursor"),
            contentFontSize = 12.sp,
            bgImg = "cursor_ver_icon.png",
            check = cursorVer,
            clickCall = {
                bottomVm.onDispatch(BottomIntent.VerCursorCheck(!cursorVer))
                cursorVer = !cursorVer
            })

        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            bgImg = "phase_icon.png",
            check = phaseSwitch,
            clickCall = {
                //相移开关状态
                if (phaseSwitch) {
                    // Turning the phase switch off also hides the phase dialog and resets the
                    // dialog type. Turning it on only shows the dialog and leaves the dialog type
                    // alone.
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

        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            check = openedTopType == TopType.ChannelBottomType,
            bgImg = "btn_channel.png",
            checkIconWidth = 35.dp,
            checkIconHeight = 30.dp,
            clickCall = {
                if (RuntimeConfig.openChannelArray.isNotEmpty()){
                    // Pressing the button while its popup is open closes the popup. Nothing
                    // happens while openChannelArray is empty.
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
           contentFontSize = 12.sp,
            check = false,
            clickCall = {
                if (enabled.value) {
                    // Cleared before the connection check so a second tap is ignored while a save
                    // is pending. It is restored here only on the disconnected path; otherwise
                    // `enabled` is passed on with the save.
                    enabled.value = false
                    //快速保存判断连接状态
                    if (!saveVM.oscConnect){
                        enabled.value = true
                        onClickToast(LocalizationManager.getString("msgNullModeSaveFail"))
                    }else{
                        //快速保存在子线程进行
                        thread {
                            // The quick save runs on a separate thread, not the UI thread. The
                            // composable's coroutine scope and the `enabled` state go with it.
                            quickSaveInBackground(
                                onClickToast,
                                coroutineScope,
                                saveVM,
                                enabled)
                        }
                    }
                }
            })
        //保存
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("save_sample"),
            contentFontSize = 12.sp,
            check = false,
            clickCall = {
                PreferencesUtility.putInt(Constant.menuType, 3)
                PreferencesUtility.putInt(Constant.settingType, 3)
                openPop(TopType.MenuTopType)
                topVm.onDispatch(TopIntent.SetMenuIndex(3))
                topVm.onDispatch(TopIntent.SetSettingIndex(3))
            })

        Spacer(Modifier.width(15.dp))
        VariantDefaultButton(modifier = Modifier.size( 225.dp, 45.dp),
            content = scaleLabel,
            check = false,
            bgLeftImg = "time_base_left_normal.png",
            bgRightImg = "time_base_right_normal.png",
            leftBtnWidth = 70.dp,
            leftBtnHeight = 45.dp,
            midClickCall = {
                val selectedChannel = RuntimeConfig.selectedChannel
                if (!isRefChannel(selectedChannel) &&
                    !isMathChannel(selectedChannel)
                ) {
                    if (openedTopType == TopType.TimebaseBottomType) {
                        openPop(TopType.NullTopType)
                    } else {
                        openPop(TopType.TimebaseBottomType)
                    }
                }
            },
            leftClickCall = {
                bottomVm.onDispatch(BottomIntent.ConvergeHorizontal)
            },
            rightClickCall = {
                bottomVm.onDispatch(BottomIntent.ExpandHorizontal)
            })

        Spacer(Modifier.width(15.dp))
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("mainBottomSingleSEQ"),
            contentFontSize = 12.sp,
            check = false,
            clickCall = {
                bottomVm.onDispatch(BottomIntent.Single)
            })


        // These two `when` blocks are exhaustive over RunStatus. A new status needs a text and a
        // colour here.
        val txt = when (status) {
            RunStatus.Wait -> LocalizationManager.getString("mainTopLeftStateWait")
            RunStatus.Stop -> LocalizationManager.getString("mainTopLeftStateStop")
            RunStatus.Run -> LocalizationManager.getString("mainTopLeftStateRun")
        }
        val txtColor = when (status) {
            RunStatus.Wait -> Color.Yellow
            RunStatus.Stop -> Color.Red
            RunStatus.Run -> Color.Green
        }
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = txt,
            contentColor = txtColor,
            contentFontSize = 12.sp,
            check = false,
            clickCall = {
                bottomVm.onDispatch(BottomIntent.RunStatus)
            })
        Spacer(Modifier.width(15.dp))
        DefaultBotton(
            modifier = Modifier.size( 75.dp, 45.dp),
            content = LocalizationManager.getString("mainTopLeftStateAuto"),
            contentFontSize = 12.sp,
            check = false,
            clickCall = {
                openPop(TopType.NullTopType)
                bottomVm.onDispatch(BottomIntent.Auto)
            })
    }
    // Drawn outside the Row, so the dialog does not take part in the button layout. Its close
    // callback only hides it and leaves phaseSwitch unchanged.
    if (showDialog) {
        PhaseScaleView(clickCall = {
            showDialog = false
        })
    }
}

//快速保存结果提示
private fun getToastStrByCode(code:Int, fileName: String): String?{
    // Code 0 means success, 1 means the name exists and 2 means failure, each formatted with
    // fileName. Any other code returns null, so the caller gets no message.
    when(code){
        0 -> return String.format(LocalizationManager.getString("msgSaveFileSuccess"),fileName)
        1 ->  return String.format(LocalizationManager.getString("msgSaveNameExisted"),fileName)
        2 -> return String.format(LocalizationManager.getString("msgSaveFileFailed"),fileName)
        else -> return null
    }
}
