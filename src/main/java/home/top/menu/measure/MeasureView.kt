/*
 * Builds the oscilloscope measurement menu: a row of channel radio buttons, a grid of measurement
 * tiles, and a strip of chosen measurements with a clear-all button. The chosen measurements live
 * in a Compose state list of MeasureItem values. Each change builds a new list, writes it to the
 * state, and sends it to MainMenuMeasureVM as MeasureSelectList. Tapping a channel sends only a
 * Source intent. The highlighted channel and the list change when the view-event collector or the
 * displayChannel collector writes to them. Delay and phase requests come in as parameters, go to
 * the view model, and are acknowledged by calling back with null.
 */
package home.top.menu.measure

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.measure.DelayValueType
import com.brinodex.measure.MeasureItem
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.measure.result.MeasureTypeHorizontal
import com.brinodex.measure.result.MeasureTypeVertical

import home.custom.DialogType
import home.draw.widget.ChannelType

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager
import utils.removeIf2

/**
 * mapOf keeps insertion order, so this order sets the tile order in the grid. It is also what the
 * index passed to measureViewItemClick refers to. The chosen-measurement strip looks up its icon
 * and label here by key, so a type shown there must have an entry.
 */
val measureTypeResMap: Map<MeasureTypeAll, MeasureTypeRes> = mapOf(
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.Period) to
            MeasureTypeRes("period_n.png", LocalizationManager.getString("main_menu_measure_period")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.Frequency) to
            MeasureTypeRes("frequency_n.png", LocalizationManager.getString("main_menu_measure_freq")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.RiseTime) to
            MeasureTypeRes("raisetime_n.png", LocalizationManager.getString("main_menu_measure_rise_time")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.FallTime) to
            MeasureTypeRes("falltime_n.png", LocalizationManager.getString("main_menu_measure_fall_time")),
    MeasureTypeAll.Delay to
            MeasureTypeRes("delay_n.png", LocalizationManager.getString("main_menu_measure_delay")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.DutyCyclePositive) to
            MeasureTypeRes("pdc_n.png", LocalizationManager.getString("main_menu_measure_p_duty")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.DutyCycleNegative) to
            MeasureTypeRes("ndc_n.png", LocalizationManager.getString("main_menu_measure_n_duty")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.WidthPositive) to
            MeasureTypeRes("ppw_n.png", LocalizationManager.getString("main_menu_measure_p_width")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.WidthNegative) to
            MeasureTypeRes("npw_n.png", LocalizationManager.getString("main_menu_measure_n_width")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.BurstWidth) to
            MeasureTypeRes("bpw_n.png", LocalizationManager.getString("main_menu_measure_burstW")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.Overshoot) to
            MeasureTypeRes("pos_n.png", LocalizationManager.getString("main_menu_measure_rov")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.Preshoot) to
            MeasureTypeRes("nos_n.png", LocalizationManager.getString("main_menu_measure_fov")),
    MeasureTypeAll.Phase to
            MeasureTypeRes("phase_n.png", LocalizationManager.getString("main_menu_measure_phase")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltagePeakToPeak) to
            MeasureTypeRes("pkpk_n.png", LocalizationManager.getString("main_menu_measure_pkpk")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.Amplitude) to
            MeasureTypeRes("amp_n.png", LocalizationManager.getString("main_menu_measure_amp")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltageHigh) to
            MeasureTypeRes("high_n.png", LocalizationManager.getString("main_menu_measure_high")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltageLow) to
            MeasureTypeRes("low_n.png", LocalizationManager.getString("main_menu_measure_low")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltageMaximum) to
            MeasureTypeRes("max_n.png", LocalizationManager.getString("main_menu_measure_max")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltageMinimum) to
            MeasureTypeRes("min_n.png", LocalizationManager.getString("main_menu_measure_min")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltageRms) to
            MeasureTypeRes("rms_n.png", LocalizationManager.getString("main_menu_measure_rms")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.CycleRms) to
            MeasureTypeRes("crms_n.png", LocalizationManager.getString("main_menu_measure_crms")),
    MeasureTypeAll.ChannelT(MeasureTypeVertical.VoltageAverage) to
            MeasureTypeRes("mean_n.png", LocalizationManager.getString("main_menu_measure_mean")),
    MeasureTypeAll.ChannelT(MeasureTypeHorizontal.CycleMean) to
            MeasureTypeRes("cmean_n.png", LocalizationManager.getString("main_menu_measure_cmean")),
)

/**
 * Same order as the map's values, so position i here matches tile i in the grid.
 */
internal val measureTypeResList: List<MeasureTypeRes> = measureTypeResMap.values.toList()

/**
 * Returns true while fewer than 10 items are chosen. For example, 9 items gives true and 10 gives
 * false.
 */
fun canAddToList(selectList: MutableState<List<MeasureItem>>): Boolean {
    if (selectList.value.size < 10)
        return true
    return false
}

/**
 * Adds one chosen measurement, then sends the whole new list to the view model. Only channel and
 * delay items are handled; any other MeasureItem kind is ignored. No size limit is checked here.
 */
fun addSelectData(
    selectList: MutableState<List<MeasureItem>>,
    vmDelegate: Lazy<MainMenuMeasureVM>,
    selectValue: MeasureItem
) {
    when (selectValue) {
        is MeasureItemChannel -> {
            // contains uses equality, so adding the same channel measurement twice leaves the list
            // and the view model untouched.
            if (selectList.value.contains(selectValue)) {//相同项目
                return
            }
            // Copies into a new list and assigns it, because the state holds a read-only List and
            // only a write to value notifies readers.
            val list = selectList.value.toMutableList()
            list.add(selectValue)
            selectList.value = list
            // Dispatches after the write, so the view model gets the list that includes the new
            // item.
            vmDelegate.value.onDispatch(MeasureIntent.MeasureSelectList(selectList.value))
        }

        is MeasureItemDelay -> {
            // For delays, a new item replaces earlier ones instead of stacking. Any delay with the
            // same value type and the same first channel is dropped first. For example, an
            // existing CH1-based delay of one type is replaced by a new CH1-based delay of that
            // type, whatever its second channel.
            val measureSelectList = selectList.value.toMutableList()
            measureSelectList.removeIf2 {
                it is MeasureItemDelay
                        && it.valueType == selectValue.valueType
                        && it.channels.first.channel == selectValue.channels.first.channel
            }
            val list = measureSelectList.toMutableList()
            list.add(selectValue)
            selectList.value = list
            vmDelegate.value.onDispatch(MeasureIntent.MeasureSelectList(selectList.value))
        }

        else -> {}
    }
}

/**
 * The delay and phase parameters act as one-shot requests: when non-null, they are forwarded to
 * the view model and then cleared through their click callbacks. The dialog-type callbacks are
 * only passed through to measureViewItemClick.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MeasureView(
    modifier: Modifier = Modifier,
    openedDialogType: DialogType,
    delayMeasureCheck: DelayData?,
    phaseMeasureCheck: PhaseCh?,
    clickDelayDialogType: (Boolean, ChannelType) -> Unit,
    clickPhaseDialogType: (Boolean, ChannelType) -> Unit,
    clickDelayMeasure: (DelayData?) -> Unit,
    clickPhaseMeasure: (PhaseCh?) -> Unit,
) {
    // Koin's inject returns a Lazy, so the view model is resolved on first use of vm.
    val vm: MainMenuMeasureVM by KoinJavaComponent.inject(MainMenuMeasureVM::class.java)
    //测量通道
    val channelTypes = vm.displayChannels
    //测量选择通道
    val selectedChannel = remember { mutableStateOf<ChannelType?>(channelTypes.firstOrNull()) }//通道类型
    //测量选择项
    val selectList = remember {
        // Starts empty on first composition. remember has no key, so later recompositions keep
        // whatever the collectors and handlers wrote.
        mutableStateOf<List<MeasureItem>>(emptyList())
    }

    // Removes the first equal entry. If the item is absent, the written list equals the old one
    // and readers are not notified, but the view model still gets the list.
    fun removeSelectionData(selectValue: MeasureItem) {
        val list = selectList.value.toMutableList()
        list.remove(selectValue)
        selectList.value = list
        vm.onDispatch(MeasureIntent.MeasureSelectList(selectList.value))
    }

    // Writes an empty list and sends it, even if the selection was already empty.
    fun clearSelection() {
        val list = selectList.value.toMutableList()
        list.clear()
        selectList.value = list
        vm.onDispatch(MeasureIntent.MeasureSelectList(selectList.value))
    }

    // The events (Init, UpdateSource) set the selection; keyed on the channel list, since the
    // handler maps a source index into it. The state collector asks for Init when it starts.
    LaunchedEffect(channelTypes) {
        // Both collectors run as children of this effect and are cancelled when channelTypes
        // changes or the view leaves composition.
        launch { collectViewEvents(lazyOf(vm), channelTypes, selectedChannel, selectList) }
        launch { collectViewStates(lazyOf(vm)) }
    }
    // Keyed on Unit, so these collectors start once and run for as long as the view stays in
    // composition.
    LaunchedEffect(Unit) {
        launch {
            // Channel choices from the view model come back as Source intents, the same intent a
            // tap on a channel radio button sends.
            vm.intents.checkChannel.collect { measureCh ->
                vm.onDispatch(MeasureIntent.Source(measureCh))
            }
        }
        launch {
            // Reacts to a new set of displayed channels by fixing the highlighted channel and
            // pruning chosen measurements that refer to hidden channels.
            vm.intents.displayChannel.collect { channels ->
                var changed = false
                if (selectedChannel.value == null || !channels.contains(selectedChannel.value)) {//原选择的被移除，自动选一个
                    // For example, if CH3 was highlighted and the channels become [CH1, CH2], CH1
                    // is highlighted. If the new list is empty, the selection becomes null.
                    selectedChannel.value = channels.firstOrNull()
                    changed = true
                }
                //移除不在显示列表里
                val changeList = selectList.value.toMutableList()
                // Channel items go when their channel is hidden. Delay items go when any of their
                // channels is hidden. Other kinds are kept.
                changeList.removeIf2 { item ->
                    when (item) {
                        is MeasureItemChannel -> !channels.contains(ChannelType.formChannel(item.channel))
                        is MeasureItemDelay -> {
                            item.channels.toList().any { delay ->
                                channels.contains(ChannelType.formChannel(delay.channel)) == false
                            }
                        }

                        else -> false
                    }
                }
                // Writes and dispatches only when something was removed or the highlighted channel
                // changed. A channel-only change still resends the unchanged list.
                if (changeList.size != selectList.value.size || changed) {//移除
                    selectList.value = changeList
                    vm.onDispatch(MeasureIntent.MeasureSelectList(selectList.value))
                }
            }
        }
    }
    // This runs in the composable body, not in an effect, so the intent is sent on every
    // composition where the parameter is non-null. Calling clickDelayMeasure(null) hands the
    // request back so the caller can clear it.
    if (delayMeasureCheck != null) {
        vm.onDispatch(
            MeasureIntent.MeasureDelay(
                delayMeasureCheck,
                {
                    // The view model gets a callback that feeds the resulting item through
                    // addSelectData, so a delay item replaces any same-type delay on the same
                    // first channel.
                    addSelectData(selectList, lazyOf(vm), it)
                }
            )
        )
        clickDelayMeasure(null)
    }
    // Same one-shot pattern as the delay request, but for phase. The resulting item also goes
    // through addSelectData.
    if (phaseMeasureCheck != null) {
        vm.onDispatch(
            MeasureIntent.MeasurePhase(
                phaseMeasureCheck,
                {
                    addSelectData(selectList, lazyOf(vm), it)
                }
            )
        )
        clickPhaseMeasure(null)
    }
    // 横向排布的通道单选行
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 5.dp, end = 0.dp, bottom = 10.dp)
            .selectableGroup(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start // 横向居左
    ) {
        // 遍历每个数据项
        channelTypes.forEachIndexed { index, data ->
            // 每个单选项的行（包含按钮和文字）
            Row(
                modifier = Modifier
                    .height(30.dp)
                    .selectable(
                        selected = (data == selectedChannel.value),
                        onClick = { vm.onDispatch(MeasureIntent.Source(index)) },
                        role = Role.RadioButton
                    )
                    .padding(end = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The radio button and its enclosing selectable row send the same Source(index)
                // intent. Neither changes selectedChannel directly; the highlight moves only when
                // the view model answers through the collected events.
                RadioButton(
                    selected = (data == selectedChannel.value),
                    onClick = { vm.onDispatch(MeasureIntent.Source(index)) },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = ColorUtility.mathColor, // 定义选中颜色
                        unselectedColor = ColorUtility.whiteColor // 定义未选中颜色
                    )
                )
                // The label takes the channel's own color only while that channel is highlighted.
                Text(
                    text = data.name,
                    color = if (data == selectedChannel.value) data.color else ColorUtility.whiteColor
                )
            }
        }
    }
    // A grid with one tile per map entry, laid out in the map's order.
    FlowRow(
        modifier = Modifier
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,//左右起始点
        verticalArrangement = Arrangement.Top,//上下起始点
        maxItemsInEachRow = Int.MAX_VALUE,//每行数量最大
    ) {
        // 遍历每个数据项
        measureTypeResMap.values.forEachIndexed { index, item ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 5.dp)
                    .size(56.dp)
                    .border(1.dp, ColorUtility.borderColor)
                    .clickable {
                        // The only thing identifying the tapped tile is its index in the map. The
                        // selection state, the view model and the dialog callbacks are handed over
                        // as well.
                        measureViewItemClick(
                            index,
                            clickDelayDialogType,
                            clickPhaseDialogType,
                            selectList,
                            vm,
                            selectedChannel
                        )
                    },
                contentAlignment = androidx.compose.ui.Alignment.Center // 文字对齐中心
            ) {
                // 资源图片
                Image(
                    painter = painterResource(item.drawable),
                    contentDescription = "background",
                    modifier = Modifier
                        .size(56.dp)
                        .border(1.dp, Color.Yellow)
                )
                Text(
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomEnd),
                    text = item.string,
                    color = ColorUtility.whiteColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center // 文字水平居中
                )
            }
        }
    }
    Divider(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 1.dp),
        color = ColorUtility.borderColor,
        thickness = 1.dp,
        startIndent = 0.dp
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start

    ) {
        // The chosen-measurement strip is shown only when something is chosen. The clear-all
        // button beside it is always shown.
        if (selectList.value.isNotEmpty()) {
            FlowRow(
                horizontalArrangement = Arrangement.Start,//左右起始点
                verticalArrangement = Arrangement.Top,//上下起始点
                maxItemsInEachRow = Int.MAX_VALUE,//每行数量最大
            ) {
                // Each tile shows one chosen item and removes that item when tapped.
                selectList.value.forEach { item ->
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 5.dp)
                            .size(56.dp)
                            .border(1.dp, ColorUtility.borderColor)
                            .clickable { removeSelectionData(item) },
                        contentAlignment = androidx.compose.ui.Alignment.Center // 文字对齐中心
                    ) {
                        // These defaults apply only to item kinds other than channel or delay.
                        var measureTypeAll: MeasureTypeAll = MeasureTypeAll.Phase
                        var ch: ChannelType = ChannelType.CH1
                        when (item) {
                            is MeasureItemChannel -> {
                                measureTypeAll = MeasureTypeAll.ChannelT(item.type)
                                // The !! throws if formChannel returns null for the item's
                                // channel.
                                ch = ChannelType.formChannel(item.channel)!!
                            }

                            is MeasureItemDelay -> {
                                // A delay item whose value type is Duty is shown with the Phase
                                // tile; every other delay value type is shown with the Delay tile.
                                // The color comes from the first channel.
                                measureTypeAll =
                                    if (item.valueType == DelayValueType.Duty) MeasureTypeAll.Phase else MeasureTypeAll.Delay
                                ch = ChannelType.formChannel(item.channels.first.channel)!!
                            }

                            else -> {}
                        }
                        // 资源图片
                        Image(
                            painter = painterResource(measureTypeResMap[measureTypeAll]?.drawable!!),
                            contentDescription = "background",
                            modifier = Modifier
                                .size(56.dp)
                                .border(1.dp, Color.Yellow)
                        )
                        // Looks up the label by the same key as the icon, so a missing map entry
                        // makes !! throw. The text is drawn in the item's channel color.
                        Text(
                            modifier = Modifier
                                .padding(vertical = 5.dp)
                                .fillMaxWidth()
                                .align(Alignment.BottomEnd),
                            text = measureTypeResMap[measureTypeAll]?.string!!,
                            color = ch.color,
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center // 文字水平居中
                        )
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End, // 右对齐布局
            verticalAlignment = Alignment.Top
        ) {
            // Clears every chosen measurement and sends the empty list to the view model.
            Button(
                onClick = { clearSelection() },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .border(1.dp, ColorUtility.mathColor),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ColorUtility.topBgColor // 设置背景颜色
                )
            ) {
                Text(
                    text = LocalizationManager.getString("main_menu_measure_clean_all"),
                    color = ColorUtility.whiteColor
                )
            }
        }
    }
}

/**
 * A small composable that keeps a list of MeasureTypeRes in local state.
 */
@Composable
fun TestList() {
    val measureSelectList = remember { mutableStateOf<List<MeasureTypeRes>>(emptyList()) }

    fun addValue(value: MeasureTypeRes) {
        val list = measureSelectList.value.toMutableList()
        list.add(value)
        measureSelectList.value = list
    }

    fun removeValue(value: MeasureTypeRes) {
        val list = measureSelectList.value.toMutableList()
        list.remove(value)
        measureSelectList.value = list
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each press appends another period entry; duplicates are allowed because nothing checks
        // contains.
        Button(
            onClick = {
                addValue(MeasureTypeRes("period_n.png", LocalizationManager.getString("main_menu_measure_period")))
            }
        ) { Text("Add Item") }

        if (measureSelectList.value.size > 0)
            measureSelectList.value.forEach {
            }
    }
}

/**
 * Shows how a list held in MutableState is observed: every change writes a new list instance.
 */
@Composable
fun ListObserverExample() {
    // 1. 声明一个可观察的列表
    val myList = remember { mutableStateOf<List<Int>>(listOf(1, 2, 3)) }

    // 监听列表变化
    LaunchedEffect(myList.value) {
        // The effect is keyed on myList.value, and keys compare by equality, so this prints again
        // only after a write of a list that differs from the previous one.
        println("List changed: ${myList.value}")
    }

    // Appending always yields a list that differs from the old one, so the effect above runs again
    // and prints.
    fun addValue(value: Int) {
        val list = myList.value.toMutableList()
        list.add(value)
        myList.value = list
    }

    // Removes the first equal element. If the value is absent, the copy equals the old list, and
    // neither the state nor the effect reacts.
    fun removeValue(value: Int) {
        val list = myList.value.toMutableList()
        list.remove(value)
        myList.value = list
    }
}
