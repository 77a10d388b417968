/*
 * Builds the centre of the home screen: the waveform area framed by vertical scale plates for each
 * channel, a horizontal time plate below it, hide arrows on the bottom and right edges, and
 * stacked overlays for the FFT text, progress hint, cursor readouts, measurement results, the
 * opened top-type view and pop-up dialogs. All screen state lives in remembered MutableState
 * values that small named accessors read and write. On first composition one LaunchedEffect starts
 * a collector coroutine for each view model and hands each one only the states it may write. It
 * then chains a result handler onto the FFT plug-in and dispatches the load intents. The caller's
 * parameters and callbacks, together with local show flags, decide which dialogs, arrows and toast
 * are visible.
 */
package home.centre

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import base.ColorConstant

import com.brinodex.plugin.fft.FFTCallbackEvent
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.widget.GravityType
import com.brinodex.widget.OrientationType
import com.brinodex.widget.ScalePlateView

import home.Toast
import home.bottom.BottomVm
import home.bottom.cursor.CursorIntent
import home.bottom.cursor.CursorVm
import home.custom.ChannelSelectedView
import home.custom.DelayView
import home.custom.DialogType
import home.custom.MeasureBoxView
import home.custom.PhaseView
import home.custom.TimebaseSelectedView
import home.custom.radixKeyboard.RadixKeyboard
import home.custom.radixKeyboard.RadixKeyboardData
import home.draw.DrawView
import home.draw.widget.ChannelType
import home.right.bus.BusInfoView
import home.right.channel.ChannelDialogView
import home.right.channel.ChannelIntent
import home.right.channel.ChannelVm
import home.right.math.MathDialogView
import home.right.math.MathIntent
import home.right.math.vm.MathManageVm
import home.right.reference.RefDialogView
import home.top.TopType
import home.top.TopVm
import home.top.autoMotive.AutoMotiveView
import home.top.menu.MenuView
import home.top.menu.measure.DelayData
import home.top.menu.measure.MainMenuMeasureVM
import home.top.menu.measure.MeasureIntent
import home.top.menu.measure.MeasureTypeSelectData
import home.top.menu.measure.PhaseCh
import home.top.menu.setting.SettingVm
import home.top.trigger.TopTriggerView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent.inject

import unnamed.MainIntent
import unnamed.MainVM

import utils.ColorUtility
import utils.ColorUtility.Companion.borderColor
import utils.ColorUtility.Companion.channel1Color
import utils.ColorUtility.Companion.channel2Color
import utils.ColorUtility.Companion.channel3Color
import utils.ColorUtility.Companion.channel4Color
import utils.ColorUtility.Companion.topBgColor
import utils.ColorUtility.Companion.whiteColor
import utils.LocalizationManager

// Centre area of the home screen: channel and time scale plates around the waveform,
// the info overlays, and the view for the currently opened top type.
@Composable
fun CentreView(
    modifier: Modifier = Modifier,
    openedTopType: TopType,
    openedDialogType: DialogType,
    delayMeasureCheck: DelayData?,
    phaseMeasureCheck: PhaseCh?,
    down: Boolean,
    right: Boolean,
    radixKeyboardConfig: RadixKeyboardData?,
    showToastMessage: String,
    timeBaseClick: () -> Unit,
    clickDialogType: (DialogType) -> Unit,
    clickRadixKeyboard: (RadixKeyboardData?) -> Unit,
    confirmDelayType: (DelayData?) -> Unit,
    confirmPhaseType: (PhaseCh?) -> Unit,
    clickDown: (Boolean) -> Unit,
    clickRight: (Boolean) -> Unit,
    onClickToast: (String) -> Unit,
    clickTopType: (TopType) -> Unit,
) {
    // collect_ChannelEvents fills these lists, and ScalePlateView redraws whenever a list changes.
    var channel1ScopePlateList: SnapshotStateList<String> = remember { mutableStateListOf() }
    var channel2ScopePlateList: SnapshotStateList<String> = remember { mutableStateListOf() }
    var channel3ScopePlateList: SnapshotStateList<String> = remember { mutableStateListOf() }
    var channel4ScopePlateList: SnapshotStateList<String> = remember { mutableStateListOf() }
    // Labels for the horizontal time plate under the waveform, drawn in white at 12 sp.
    var timeScopePlateList: SnapshotStateList<String> = remember { mutableStateListOf() }
    // Percentage shown after the hint text by AutoText. Both the bottom and the setting collectors
    // write it, so whichever writes last wins.
    var progress = remember { mutableStateOf(0) }
    // Counter whose parity picks the dot pattern drawn by AutoText.
    var dotNum = remember { mutableStateOf(0) }
    var hintContent = remember { mutableStateOf("") }
    // Formatted FFT readout. Only the plug-in handler installed in the LaunchedEffect writes it;
    // whether it is visible comes from the math collector.
    var fftInfo = remember { mutableStateOf("") }
    // Zoom flag, handed to both the bottom and the top collectors, so either can switch it. While
    // it is true, each shown channel plate gets a top spacer, its font drops to 9 sp and DrawView
    // is told it is zoomed.
    var isZoom = remember { mutableStateOf(false) }
    // Local show flag for the radix keyboard overlay; the keyboard's contents come from the
    // caller's radixKeyboardConfig, not from here.
    var showRadixKeyboard = remember { mutableStateOf(false) }
    var showDelayMeasure = remember { mutableStateOf(false) }
    // The delay and phase dialogs share this value, so the channel both dialogs see is the one
    // from whichever menu callback fired last. It starts at CH1.
    var selectedChannel = remember { mutableStateOf(ChannelType.CH1) }
    var showPhaseMeasure = remember { mutableStateOf(false) }
    var measureSelectList =
        remember { mutableStateOf(listOf<MeasureTypeSelectData>()) }  // 测综合量对应得结果集合
    // The collectors take the Lazy itself; the delegated values are for the dispatches below.
    val channelVmLazy = inject<ChannelVm>(ChannelVm::class.java)
    val bottomVmLazy = inject<BottomVm>(BottomVm::class.java)
    val settingVmLazy = inject<SettingVm>(SettingVm::class.java)
    val topVm by inject<TopVm>(TopVm::class.java)
    val mathManageVmLazy = inject<MathManageVm>(MathManageVm::class.java)
    val mainVMLazy = inject<MainVM>(MainVM::class.java)
    val mainMenuMeasureVMLazy = inject<MainMenuMeasureVM>(MainMenuMeasureVM::class.java)
    val cursorVmLazy = inject<CursorVm>(CursorVm::class.java)
    // Reading through by resolves each view model from Koin on first read, which happens inside
    // the LaunchedEffect.
    val channelVm by channelVmLazy
    val mathManageVm by mathManageVmLazy
    val mainVM by mainVMLazy
    val mainMenuMeasureVM by mainMenuMeasureVMLazy
    val cursorVm by cursorVmLazy

    // These placeholder cursor texts are shown until collectCursorEvents delivers real values.
    val textColor = remember { mutableStateOf(ColorConstant.CH1_COLOR) } // 光标信息字体颜色
    // X readouts start hidden even though placeholder text is set; CursorInfoView draws the X
    // block only when this is true.
    val isXOn = remember { mutableStateOf(false) }  // 光标x打开
    val deltaX = remember { mutableStateOf("△x: -0.000ns") }  // 光标deltaX
    val x1 = remember { mutableStateOf("x1: -0.000ns") } // 光标x1
    val x2 = remember { mutableStateOf("x2: -0.000ns") } // 光标x2
    val fractionOfDeltaX = remember { mutableStateOf("1/△x: 0.000MHZ") } // 光标1/△x

    // Y readouts start enabled but empty, so nothing is shown for them until collectCursorEvents
    // fills them.
    val isYOn = remember { mutableStateOf(true) }    // 光标y打开
    val deltaY = remember { mutableStateOf("") }  // 光标deltaY
    val y1 = remember { mutableStateOf("") } // 光标y1
    val y2 = remember { mutableStateOf("") } // 光标y2

    // Master switch for the cursor overlay; while it is false neither block is drawn, whatever
    // isXOn and isYOn hold.
    val isCursorOpen = remember { mutableStateOf(false) } // 光标打开
    // All four channel plates are shown until collect_ChannelEvents reports otherwise.
    var channelDisplay1 = remember { mutableStateOf(true) }
    var channelDisplay2 = remember { mutableStateOf(true) }
    var channelDisplay3 = remember { mutableStateOf(true) }
    var channelDisplay4 = remember { mutableStateOf(true) }
    // Switch for the hint overlay, written by the bottom and setting collectors along with
    // hintContent, progress and dotNum.
    var hintEnable = remember { mutableStateOf(false) }
    var fftInfoEnable = remember { mutableStateOf(false) }
    // Height in pixels, as reported by onSizeChanged, of the blank spacer above a zoomed channel
    // plate; the overlays convert it to dp so that they start below that band.
    var zoomHeight = remember { mutableStateOf(0) }
    // Outside zoom the offset is forced back to 0 on every composition. While zoomed, only the
    // spacers of the shown channel plates set it, so a height measured during an earlier zoom
    // cannot push the overlays down once zoom is off.
    if (!isZoom.isZoom) {
        zoomHeight.setZoomHeight(0)
    }
    // Keyed on Unit, so this block runs once when CentreView enters composition, and it is
    // cancelled together with every child launch when the view leaves; recomposition does not
    // restart it. The collectors are launched first and the load intents are dispatched last.
    LaunchedEffect(Unit) {
        launch {
            // Each collector gets the Lazy rather than the resolved instance, along with only the
            // states it is allowed to write.
            collect_ChannelEvents(
                channelVmLazy,
                listOf(
                    channel1ScopePlateList,
                    channel2ScopePlateList,
                    channel3ScopePlateList,
                    channel4ScopePlateList
                ),
                timeScopePlateList,
                channelDisplay1,
                channelDisplay2,
                channelDisplay3,
                channelDisplay4
            )
        }
        launch {
            // Bottom events can switch zoom and drive the four hint states.
            collect_BottomEvents(
                bottomVmLazy,
                isZoom,
                hintContent,
                hintEnable,
                progress, dotNum
            )
        }
        // Setting events write the same four hint states as the bottom collector, so the overlay
        // shows whichever source updated last.
        launch { collect_SettingEvents(settingVmLazy, hintContent, hintEnable, progress, dotNum) }
        launch {
            // The main view model's collector gets the caller's top-type and toast callbacks and
            // shares isZoom with the bottom collector.
            collectTopEvents(
                mainVMLazy,
                clickTopType,
                onClickToast,
                isZoom
            )
        }
        // Replaces the whole result list that MeasureBoxView draws.
        launch { collectMeasureEvents(mainMenuMeasureVMLazy, measureSelectList) }
        launch {
            // Writes every cursor readout state; the initial values above are shown until it does.
            collectCursorEvents(
                cursorVmLazy,
                isCursorOpen, textColor, deltaX, deltaY, fractionOfDeltaX, isXOn, isYOn, x1, x2, y1, y2
            )
        }
        // Only the visibility of the FFT overlay comes from here; its text comes from the plug-in
        // handler below.
        launch { collectMathEvents(mathManageVmLazy, fftInfoEnable) }
        // Only Info events change the FFT overlay. it.s is used as the format pattern, filled with
        // the localized DC, frequency and amplitude labels in that order. A pattern with more
        // specifiers than these three arguments makes String.format throw. The plug-in holds one
        // handler, so the one set before (the math model's, which reloads on Reset) is kept and
        // called first.
        val fftPlugin = mathManageVm.model.fftPlugin
        // A wrapper left by an earlier entry is unwrapped here. If the current handler is already
        // an FFTInfoHandler, its previous is reused; otherwise the current handler itself becomes
        // previous. Entering twice therefore gives FFTInfoHandler(math handler), never a wrapper
        // around a wrapper.
        val previousHandler = fftPlugin.pluginResultHandler.let { if (it is FFTInfoHandler) it.previous else it }
        // Events other than Info still reach the previous handler through accept; this lambda just
        // ignores them.
        fftPlugin.pluginResultHandler = FFTInfoHandler(previousHandler) { it ->
            if (it is FFTCallbackEvent.Info) {
                val dc = LocalizationManager.getString("fftDc")
                val freq = LocalizationManager.getString("fftFreq")
                val amp = LocalizationManager.getString("fftAmp")
                // Writing the state recomposes FFTInfoView with the new text; the text stays until
                // the next Info event.
                fftInfo.setFftInfo(String.format(it.s, dc, freq, amp))
            }
        }
        // Requests the scale plates for channel indices 0 to 3, one per list passed to
        // collect_ChannelEvents in the same order.
        repeat(4) {
            channelVm.onDispatch(ChannelIntent.ChannelScalePlate(it))
        }
        // Requests for the time plate and for the current state of the other view models follow.
        // The collectors launched above own the states that match them.
        channelVm.onDispatch(ChannelIntent.TimeScalePlate)
        channelVm.onDispatch(ChannelIntent.Channels)
        mainMenuMeasureVM.onDispatch(MeasureIntent.postRefresh)
        cursorVm.onDispatch(CursorIntent.LoadData)
        mainVM.onDispatch(MainIntent.GetZoom)
        mathManageVm.onDispatch(MathIntent.GetMathType)
        mathManageVm.onDispatch(MathIntent.GetMathDisplay)
    }
    // Box children stack in order. The waveform Row is at the bottom, and each later overlay (FFT
    // text, hint, cursor readouts, measurements, top-type view, keyboard, delay and phase dialogs,
    // toast) is drawn above the ones before it.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The left part takes all the width not used by the 10 dp right hide bar, because it is
        // the only weighted child.
        Row(modifier = Modifier.fillMaxSize()) {
            // The body row takes whatever height is left after the 20 dp time plate and the 12 dp
            // bottom hide bar.
            Column(
                modifier = Modifier.fillMaxHeight().weight(9F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // bodyView
                Row(modifier = Modifier.fillMaxWidth().weight(9F).background(Color.Black)) {
                    // Each shown plate column is 40 dp wide, and DrawView, the only weighted child
                    // of this row, gets the rest of the width. Left plates use end padding and END
                    // gravity so their labels sit next to the waveform; the right plates mirror
                    // this with START.
                    if (channelDisplay1.isCh1Shown) {
                        Column(
                            modifier = Modifier.fillMaxHeight().width(40.dp).border(
                                1.dp,
                                borderColor, RoundedCornerShape(1.dp)
                            ).padding(end = 5.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // While zoomed, the column splits 210 to 557. In a column 767 px tall,
                            // the spacer takes 210 px and the plate the lower 557 px.
                            if (isZoom.isZoom) {
                                // 切割不可见区域
                                Spacer(modifier = Modifier.weight(210F).onSizeChanged {
                                    // Every shown channel reports its spacer height; FFTInfoView
                                    // and CursorInfoView read this value. If all four plates are
                                    // hidden while zoomed, nothing updates it, and it keeps
                                    // whatever value it last held.
                                    zoomHeight.setZoomHeight(it.height)
                                })
                            }
                            // The font is 9 sp while zoomed and 10 sp otherwise; the same rule
                            // holds for all four plates.
                            ScalePlateView(
                                modifier = Modifier.weight(557F).fillMaxWidth(),
                                gravity = GravityType.END,
                                orientation = OrientationType.Vertical,
                                contentList = channel1ScopePlateList,
                                fontSize = run { if (isZoom.isZoom) (10 - 1).sp else 10.sp },
                                textColor = channel1Color
                            )
                        }
                    }
                    // All shown plates share the row height and the same weights, so each spacer
                    // reports the same height, and the order in which they write zoomHeight does
                    // not change the result.
                    if (channelDisplay2.isCh2Shown) {
                        Column(
                            modifier = Modifier.fillMaxHeight().width(40.dp).border(
                                1.dp,
                                borderColor, RoundedCornerShape(1.dp)
                            ).padding(end = 5.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            if (isZoom.isZoom) {
                                // 切割不可见区域
                                Spacer(modifier = Modifier.weight(210F).onSizeChanged { zoomHeight.setZoomHeight(it.height) })
                            }
                            ScalePlateView(
                                modifier = Modifier.weight(557F).fillMaxWidth(),
                                gravity = GravityType.END,
                                orientation = OrientationType.Vertical,
                                contentList = channel2ScopePlateList,
                                fontSize = run { if (isZoom.isZoom) (10 - 1).sp else 10.sp },
                                textColor = channel2Color
                            )
                        }
                    }
                    //绘制区域
                    DrawView(modifier = Modifier.fillMaxHeight().weight(9F), isZoom.isZoom)
                    // CH3 and CH4 sit to the right of the waveform and mirror CH1 and CH2.
                    if (channelDisplay3.isCh3Shown) {
                        Column(
                            modifier = Modifier.fillMaxHeight().width(40.dp).border(
                                1.dp,
                                borderColor, RoundedCornerShape(1.dp)
                            ).padding(start = 5.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            if (isZoom.isZoom) {
                                // 切割不可见区域
                                Spacer(modifier = Modifier.weight(210F).onSizeChanged { zoomHeight.setZoomHeight(it.height) })
                            }
                            ScalePlateView(
                                modifier = Modifier.weight(557F).fillMaxWidth(),
                                gravity = GravityType.START,
                                orientation = OrientationType.Vertical,
                                contentList = channel3ScopePlateList,
                                fontSize = run { if (isZoom.isZoom) (10 - 1).sp else 10.sp },
                                textColor = channel3Color
                            )
                        }
                    }
                    if (channelDisplay4.isCh4Shown) {
                        Column(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(40.dp)
                                .border(1.dp, borderColor, RoundedCornerShape(1.dp))
                                .padding(start = 5.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            if (isZoom.isZoom) {
                                // 切割不可见区域
                                Spacer(modifier = Modifier.weight(210F).onSizeChanged { zoomHeight.setZoomHeight(it.height) })
                            }
                            ScalePlateView(
                                modifier = Modifier.weight(557F).fillMaxWidth(),
                                gravity = GravityType.START,
                                orientation = OrientationType.Vertical,
                                contentList = channel4ScopePlateList,
                                fontSize = run { if (isZoom.isZoom) (10 - 1).sp else 10.sp },
                                textColor = channel4Color
                            )
                        }
                    }
                }

                // timeScopePlate
                val startPadding = when {
                    // The time plate is indented by 40 dp for each shown plate on that side, so
                    // its labels span only the waveform's width. Example: CH1 shown and CH2 hidden
                    // falls to else and gives 40 dp; both shown give 80 dp.
                    channelDisplay1.isCh1Shown && channelDisplay2.isCh2Shown -> 80.dp
                    !channelDisplay1.isCh1Shown && !channelDisplay2.isCh2Shown -> 0.dp
                    else -> {
                        40.dp
                    }
                }
                val endPadding = when {
                    // The same rule applies on the right: CH3 hidden and CH4 shown gives 40 dp.
                    channelDisplay3.isCh3Shown && channelDisplay4.isCh4Shown -> 80.dp
                    !channelDisplay3.isCh3Shown && !channelDisplay4.isCh4Shown -> 0.dp
                    else -> {
                        40.dp
                    }
                }
                // The border comes before the padding in the chain, so the frame spans the full
                // width while the labels stay inside the padded range.
                Row(
                    modifier =
                        Modifier.fillMaxWidth().height(20.dp).border(
                            1.dp,
                            borderColor, RoundedCornerShape(1.dp)
                        )
                            .padding(start = startPadding, end = endPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    ScalePlateView(
                        modifier = Modifier
                            .weight(9F)
                            .height(20.dp),
                        gravity = GravityType.CENTER_VERTICAL,
                        orientation = OrientationType.Horizontal,
                        contentList = timeScopePlateList,
                        fontSize = 12.sp,
                        textColor = whiteColor
                    )
                }

                // 显示隐藏按钮
                Row(
                    modifier = modifier.fillMaxWidth().height(12.dp)
                        .background(topBgColor).padding(bottom = 3.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The arrow image follows the caller's down flag, and this row takes the
                    // caller's modifier rather than a fresh one.
                    val resource =
                        if (down) "view_visibility_down.png" else "view_visibility_top.png"
                    // A click only asks the caller to flip down. Nothing here stores the flag, so
                    // the arrow changes only after the caller passes the new value back.
                    Image(
                        painter = painterResource(resource),
                        contentDescription = "background",
                        modifier = modifier.clickable { clickDown(!down) })
                }
            }
            // 设置隐藏按钮
            Column(
                modifier = Modifier.fillMaxHeight().width(10.dp).background(topBgColor),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The same scheme applies on the right edge, driven by the caller's right flag.
                val resource =
                    if (right) "view_visibility_right.png" else "view_visibility_left.png"
                // Like the bottom arrow, this only reports the inverted value through clickRight.
                Image(
                    painter = painterResource(resource),
                    contentDescription = "background",
                    modifier = Modifier.clickable { clickRight(!right) })
            }
        }
        // zoomHeight is 0 except while zoomed with a channel plate visible.
        FFTInfoView(zoomHeight.zoomHeight, fftInfoEnable.fftInfoEnable, fftInfo.fftInfo)
        // Placed at a fixed offset of 150 dp from the left and 100 dp from the top; unlike the FFT
        // and cursor overlays, it does not move with zoomHeight.
        AutoText(
            text = hintContent.hintContent,
            autoEnable = hintEnable.hintEnable,
            dotNum.dotNum,
            progress.progress
        )
        // Receives plain values read from the states, so a change to any cursor state recomposes
        // this call.
        CursorInfoView(
            zoomHeight = zoomHeight.zoomHeight,
            isCursorOpen = isCursorOpen.isCursorOpen,
            textColor = textColor.textColor,
            isYOn = isYOn.isYOn,
            deltaY = deltaY.deltaY,
            y1 = y1.y1,
            y2 = y2.y2,
            isXOn = isXOn.isXOn,
            deltaX = deltaX.deltaX,
            x1 = x1.x1,
            x2 = x2.x2,
            fractionOfDeltaX = fractionOfDeltaX.fractionOfDeltaX
        )
        // Always composed; the list it gets comes from collectMeasureEvents.
        MeasureBoxView(selectList = measureSelectList.measureSelectList)
        // At most one top-type view is drawn at a time, chosen by the caller's openedTopType;
        // types not listed here fall to else and add nothing.
        when (openedTopType) {
            TopType.AutoMotiveTopType -> AutoMotiveView(modifier = modifier.fillMaxWidth())
            // The menu's delay and phase callbacks set the channel and the show flag together,
            // which opens DelayView or PhaseView further down.
            TopType.MenuTopType -> MenuView(
                modifier = modifier.fillMaxWidth(),
                openedDialogType = openedDialogType,
                delayMeasureCheck = delayMeasureCheck,
                phaseMeasureCheck = phaseMeasureCheck,
                showDelayMeasureChanged = { show, type->
                    showDelayMeasure.setShowDelayMeasure(show)
                    selectedChannel.setSelectedChannel(type)
                },
                showPhaseMeasureChanged = { show, type ->
                    showPhaseMeasure.setShowPhaseMeasure(show)
                    selectedChannel.setSelectedChannel(type)
                },
                confirmDelayType = confirmDelayType,
                confirmPhaseType = confirmPhaseType,
                onClickToast = onClickToast,
                clickTopType = clickTopType
            )

            // radix keyboard
            TopType.TriggerTopType -> TopTriggerView(
                modifier = modifier.fillMaxWidth(),
                openedDialogType = openedDialogType,
                clickDialogType = clickDialogType,
                clickRadixKeyboard = { show, configData ->
                    showRadixKeyboard.setShowRadixKeyboard(show)
                    if (configData != null) clickRadixKeyboard.invoke(configData)
                },
            )

            TopType.ChannelBottomType -> ChannelSelectedView()
            // Gets the caller's right flag and calls timeBaseClick when it reports a click.
            TopType.TimebaseBottomType -> TimebaseSelectedView(right, { timeBaseClick() })

            // 右三角
            TopType.Ch1InfoRightType -> ChannelDialogView(openedTopType = ChannelType.CH1)
            TopType.Ch2InfoRightType -> ChannelDialogView(openedTopType = ChannelType.CH2)
            TopType.Ch3InfoRightType -> ChannelDialogView(openedTopType = ChannelType.CH3)
            TopType.Ch4InfoRightType -> ChannelDialogView(openedTopType = ChannelType.CH4)
            TopType.MathInfoRightType -> MathDialogView()
            TopType.RefInfoRightType -> RefDialogView()
            // Both bus views use the same keyboard callback as the trigger view. The show flag is
            // always set, but the config is forwarded only when it is non-null, so a null does not
            // call clickRadixKeyboard.
            TopType.S1InfoRightType -> BusInfoView(modifier = Modifier, "S1",
                { show, configData ->
                    showRadixKeyboard.setShowRadixKeyboard(show)
                    if (configData != null) clickRadixKeyboard.invoke(configData)
                })

            TopType.S2InfoRightType -> BusInfoView(modifier = Modifier, "S2",
                { show, configData ->
                    showRadixKeyboard.setShowRadixKeyboard(show)
                    if (configData != null) clickRadixKeyboard.invoke(configData)
                })

            else -> {}
        }
        // onDismissRequest is the only path back to hidden from inside the keyboard.
        if (showRadixKeyboard.isShowRadixKeyboard) {
            // The keyboard reads radixKeyboardConfig straight from the caller, so it may be null
            // when it was opened through a callback that passed null.
            RadixKeyboard(
                radixKeyboardData = radixKeyboardConfig,
                clickDialogType = clickDialogType,
                onDismissRequest = { showRadixKeyboard.setShowRadixKeyboard(false) })
        }
        // Dismissing closes the dialog, and so does the close that follows a confirm; confirm
        // itself only forwards the choice to the caller.
        if (showDelayMeasure.isShowDelayMeasure) {
            // The argument of clickDialogType is ignored here; any dialog-type click from
            // DelayView only hides it.
            DelayView(
                selectedChannel = selectedChannel.selectedChannel,
                delayMeasureCheck = delayMeasureCheck,
                clickDialogType = { showDelayMeasure.setShowDelayMeasure(false) },
                confirmDelayType = confirmDelayType,
                onDismissRequest = { showDelayMeasure.setShowDelayMeasure(false) }
            )
        }
        if (showPhaseMeasure.isShowPhaseMeasure) {
            // Cancel and hard-key clicks hide the phase dialog, while confirmClick goes to the
            // caller without touching the show flag.
            PhaseView(
                selectedChannel = selectedChannel.selectedChannel,
                cancelClick = { view -> showPhaseMeasure.setShowPhaseMeasure(false) },
                confirmClick = confirmPhaseType,
                hardKeyClick = { showPhaseMeasure.setShowPhaseMeasure(false) }
            )
        }
        // Composed on every pass; the timer below resets the caller's message to an empty string.
        Toast(message = showToastMessage)
        // Keyed on the message, so a new message cancels the running wait and starts a fresh one.
        // Example: message A at 0 s and B at 2 s gives a clear at 5 s, and A is never cleared on
        // its own.
        LaunchedEffect(showToastMessage) {
            // 3s后关闭toastView
            if (showToastMessage != "") {
                delay(3000)
                // Setting the empty string restarts this effect, which then does nothing because
                // of the check above.
                onClickToast.invoke("")
            }
        }
    }
}

/**
 * Each private extension below names a MutableState by the role it plays and only reads or writes
 * value. Kotlin picks them by receiver type alone, so, for example, any MutableState<Boolean>
 * accepts setShowRadixKeyboard.
 */
private fun MutableState<Boolean>.setShowRadixKeyboard(value: Boolean) {
    this.value = value
}

private val MutableState<ChannelType>.selectedChannel: ChannelType
    get() = this.value

private fun MutableState<ChannelType>.setSelectedChannel(value: ChannelType) {
    this.value = value
}

private val MutableState<Boolean>.isShowDelayMeasure: Boolean
    get() = this.value

private fun MutableState<Boolean>.setShowDelayMeasure(value: Boolean) {
    this.value = value
}

private val MutableState<Boolean>.isShowPhaseMeasure: Boolean
    get() = this.value

private fun MutableState<Boolean>.setShowPhaseMeasure(value: Boolean) {
    this.value = value
}

private val MutableState<Boolean>.isShowRadixKeyboard: Boolean
    get() = this.value

private val MutableState<List<MeasureTypeSelectData>>.measureSelectList: List<MeasureTypeSelectData>
    get() = this.value

private val MutableState<Int>.zoomHeight: Int
    get() = this.value

private fun MutableState<Int>.setZoomHeight(value: Int) {
    this.value = value
}

private val MutableState<Boolean>.fftInfoEnable: Boolean
    get() = this.value

private val MutableState<String>.fftInfo: String
    get() = this.value

private val MutableState<Boolean>.hintEnable:Boolean
    get() = this.value

private val MutableState<String>.hintContent: String
    get() = this.value

private val MutableState<Int>.dotNum: Int get()= this.value

private val MutableState<Int>.progress: Int get()=this.value

private fun MutableState<String>.setFftInfo(value: String) {
    this.value = value
}

private val MutableState<String>.deltaX: String get()=this.value

private val MutableState<String>.deltaY: String  get()=this.value

private val MutableState<String>.x1: String get()=this.value

private val MutableState<String>.x2: String get()=this.value

private val MutableState<String>.y1: String get()=this.value

private val MutableState<String>.y2: String get()=this.value

private val MutableState<Color>.textColor: Color get()=this.value

private val MutableState<Boolean>.isCursorOpen: Boolean get() = this.value

private val MutableState<Boolean>.isYOn:Boolean get() = this.value

private val MutableState<Boolean>.isXOn: Boolean get() = this.value

private val MutableState<String>.fractionOfDeltaX:String get() = this.value

/**
 * Each read of value subscribes the reading scope, so switching zoom recomposes every plate, the
 * spacers, DrawView and the padding rule at the top.
 */
private val MutableState<Boolean>.isZoom: Boolean get()=this.value

private val MutableState<Boolean>.isCh1Shown:Boolean get() = this.value

private val MutableState<Boolean>.isCh2Shown:Boolean get() = this.value

private val MutableState<Boolean>.isCh3Shown:Boolean get() = this.value

private val MutableState<Boolean>.isCh4Shown:Boolean get() = this.value

/**
 * Draws the FFT readout in red, 110 dp from the left, only while the math collector enables it.
 * Example: zoomHeight 210 px at density 2 gives 105 dp, so the text starts 125 dp from the top;
 * outside zoom it starts at 20 dp.
 */
@Composable
private fun FFTInfoView(zoomHeight: Int, fftInfoEnable:Boolean, fftInfo: String){
    if (fftInfoEnable){
        // Top padding is zoomHeight, converted from pixels to dp, plus 20dp.
        Text(text = fftInfo, modifier = Modifier.padding( start = 110.dp,top=with(LocalDensity.current) { zoomHeight.toDp() }+20.dp) , color = ColorUtility.red_500)
    }
}

/**
 * Progress hint made of the text, a dot pattern and the percentage, drawn in red at a fixed offset
 * while enabled.
 */
@Composable
private fun AutoText(text: String,autoEnable: Boolean,dotNum : Int,progress: Int){
    if (autoEnable) {
        // The second ellipsis blinks on even and odd dotNum values
        var dotString = "\u2026"+ if (dotNum%2==0){"\u2026"} else {" "}
        // Example: text Loading, dotNum 3 and progress 40 give Loading, one ellipsis and a space,
        // then 40%; with dotNum 4 the space becomes a second ellipsis.
        Text(text = "$text $dotString $progress" + "%", modifier = Modifier.padding(start=150.dp,top=100.dp), color = ColorUtility.red_500)
    }
}

// Draws the cursor readout labels for the Y and X axes.
@Composable
private fun CursorInfoView(
    zoomHeight: Int,
    isCursorOpen: Boolean,
    textColor: Color,
    isYOn: Boolean,
    deltaY: String,
    y1: String,
    y2: String,
    isXOn: Boolean,
    deltaX: String,
    x1: String,
    x2: String,
    fractionOfDeltaX: String,
) {
    // Nothing is drawn unless the cursor is open. When on, the Y block sits above the X block, and
    // both use one text color.
    if (isCursorOpen) {
        // Top padding is zoomHeight, converted from pixels to dp, plus 70 dp. fillMaxWidth with
        // Alignment.End keeps each 200 dp block against the right edge, 150 dp in.
        Column(
            modifier = Modifier
                .padding(top = with(LocalDensity.current) { zoomHeight.toDp() } + 70.dp, end = (150).dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.End,
        ) {
            // Empty strings, the initial Y values, still take up text lines, so the X block is
            // pushed down even before Y data arrives.
            if (isYOn) {
                Column(
                    modifier = Modifier
                        .width(200.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = deltaY,
                        color = textColor,
                    )
                    Text(
                        text = y1,
                        color = textColor,
                    )
                    Text(
                        text = y2,
                        color = textColor,
                    )
                }
            }
            // Four lines; the last is the reciprocal text exactly as the collector delivers it.
            if (isXOn) {
                Column(
                    modifier = Modifier
                        .width((200).dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = deltaX,
                        color = textColor,
                    )
                    Text(
                        text = x1,
                        color = textColor,
                    )
                    Text(
                        text = x2,
                        color = textColor,
                    )
                    Text(
                        text = fractionOfDeltaX,
                        color = textColor,
                    )
                }
            }
        }
    }
}

/**
 * The FFT plug-in holds one result handler. This one passes each event to the handler that was set
 * before it (the math model's, which reloads on Reset) and then to [onEvent]. Re-entering the
 * screen replaces only this wrapper, so the earlier handler is never wrapped twice.
 */
private class FFTInfoHandler(
    val previous: Consumer<FFTCallbackEvent>?,
    private val onEvent: (FFTCallbackEvent) -> Unit,
) : Consumer<FFTCallbackEvent> {
    /**
     * The previous handler runs first, so the math model still sees each event even if onEvent
     * throws afterwards; if previous throws, onEvent is skipped for that event.
     */
    override fun accept(value: FFTCallbackEvent) {
        previous?.accept(value)
        onEvent(value)
    }
}

// The state accessors as first shipped in CentreViewKt.3.kt. Those whose JVM signature equals an
// extension above carry a JvmName.

private fun selectedChannel(state: MutableState<ChannelType>) = state.value

@JvmName("setSelectedChannelState")
private fun setSelectedChannel(state: MutableState<ChannelType>, value: ChannelType) {
    state.value = value
}

private fun textColor(state: MutableState<Color>) = state.value

/**
 * Public writers that other files can call; unlike the private extensions, they take the state as
 * an argument.
 */
fun setTextColor(state: MutableState<Color>, value: Color) {
     state.value = value
}

/**
 * On the JVM, a property named isXOn has a getter with that same name that takes the receiver, so
 * this reader needs its own JvmName. Readers such as deltaX(state) face a getter named getDeltaX
 * and need none.
 */
@JvmName("isXOnState")
private fun isXOn(state: MutableState<Boolean>) = state.value

fun setIsXOn(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun deltaX(state: MutableState<String>) = state.value

fun setDeltaX(state: MutableState<String>, value: String) {
    state.value = value
}

private fun x1(state: MutableState<String>) = state.value

fun setX1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun x2(state: MutableState<String>) = state.value

fun setX2(state: MutableState<String>, value: String) {
    state.value = value
}

private fun fractionOfDeltaX(state: MutableState<String>) = state.value

fun setFractionOfDeltaX(state: MutableState<String>, value: String) {
    state.value = value
}

@JvmName("isYOnState")
private fun isYOn(state: MutableState<Boolean>) = state.value

fun setIsYOn(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun deltaY(state: MutableState<String>) = state.value

fun setDeltaY(state: MutableState<String>, value: String) {
    state.value = value
}

private fun y1(state: MutableState<String>) = state.value

fun setY1(state: MutableState<String>, value: String) {
    state.value = value
}

private fun y2(state: MutableState<String>) = state.value

fun setY2(state: MutableState<String>, value: String) {
    state.value = value
}

@JvmName("isCursorOpenState")
private fun isCursorOpen(state: MutableState<Boolean>) = state.value

fun setIsCursorOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun zoomHeight(state: MutableState<Int>) = state.value

@JvmName("setZoomHeightState")
private fun setZoomHeight(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun channelDisplay1(state: MutableState<Boolean>) = state.value

fun setChannelDisplay1(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun channelDisplay2(state: MutableState<Boolean>) = state.value

fun setChannelDisplay2(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun channelDisplay3(state: MutableState<Boolean>) = state.value

fun setChannelDisplay3(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun channelDisplay4(state: MutableState<Boolean>) = state.value

fun setChannelDisplay4(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun hintEnable(state: MutableState<Boolean>) = state.value

fun setHintEnable(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun progress(state: MutableState<Int>) = state.value

fun setProgress(state: MutableState<Int>, value: Int) {
    state.value = value
}

fun dotNum(state: MutableState<Int>) = state.value

fun setDotNum(state: MutableState<Int>, value: Int) {
     state.value = value
}

private fun hintContent(state: MutableState<String>) = state.value

fun setHintContent(state: MutableState<String>, value: String) {
     state.value = value
}

private fun fftInfoEnable(state: MutableState<Boolean>) = state.value

fun setFftInfoEnable(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun fftInfo(state: MutableState<String>) = state.value

@JvmName("setFftInfoState")
private fun setFftInfo(state: MutableState<String>, value: String) {
     state.value = value
}

@JvmName("isZoomState")
private fun isZoom(state: MutableState<Boolean>) = state.value

fun setIsZoom(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun showRadixKeyboard(state: MutableState<Boolean>) = state.value

@JvmName("setShowRadixKeyboardState")
private fun setShowRadixKeyboard(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun showDelayMeasure(state: MutableState<Boolean>) = state.value

@JvmName("setShowDelayMeasureState")
private fun setShowDelayMeasure(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun showPhaseMeasure(state: MutableState<Boolean>) = state.value

@JvmName("setShowPhaseMeasureState")
private fun setShowPhaseMeasure(state: MutableState<Boolean>, value: Boolean) {
     state.value = value
}

private fun measureSelectList(state: MutableState<List<MeasureTypeSelectData>>) = state.value

fun setMeasureSelectList(
    state: MutableState<List<MeasureTypeSelectData>>,
    value: List<MeasureTypeSelectData>
) {
     state.value = value
}

/**
 * Each helper returns the Lazy's value: it fetches from Koin on first access and returns the same
 * instance after that.
 */
fun channelVm(delegate: Lazy<ChannelVm>) = delegate.value

fun bottomVm(delegate: Lazy<BottomVm>) = delegate.value

fun settingVm(delegate: Lazy<SettingVm>) = delegate.value

private fun topVm(delegate: Lazy<TopVm>) = delegate.value

fun mathManageVm(delegate: Lazy<MathManageVm>) = delegate.value

fun mainVM(delegate: Lazy<MainVM>) = delegate.value

fun mainMenuMeasureVM(delegate: Lazy<MainMenuMeasureVM>) = delegate.value

fun cursorVm(delegate: Lazy<CursorVm>) = delegate.value
