package home.right.bus

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.LINSType

import home.custom.DefaultBotton
import home.custom.radixKeyboard.EditMode
import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.custom.radixKeyboard.RadixKeyboardData
import home.draw.widget.ChannelType
import home.right.trigger.TriggerLeveIntent
import home.right.trigger.TriggerLevelVm
import home.right.trigger.TriggerVm

import kotlinx.coroutines.launch

import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent.inject

import unnamed.MainIntent
import unnamed.MainVM

import utils.ColorUtility
import utils.LocalizationManager

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BusInfoView(
    modifier: Modifier = Modifier,
    name: String,
    clickRadixKeyboard: (Boolean, RadixKeyboardData) -> Unit
) {
    // Chooses the bus view model by Koin qualifier: a name of exactly "S1" resolves the "Bus1"
    // instance, and any other name, such as "S2", resolves "Bus2". inject returns a Lazy, so
    // nothing is resolved until the view model is first read.
    val busVm: Lazy<BusVM> = if (name == "S1") inject(BusVM::class.java, qualifier = named("Bus1")) else
        inject(
            BusVM::class.java,
            qualifier = named("Bus2")
        )
    // The first read of vm resolves the Lazy above, and later reads reuse that instance. The Lazy
    // itself is also handed to BusInfoCollector below.
    val vm: BusVM by busVm
    val triggerLevelVM: TriggerLevelVm by inject(TriggerLevelVm::class.java)
    // The Lazy is kept as well as the delegated value because BusInfoDisposable and
    // BusInfoCollector take the Lazy, not the resolved MainVM.
    val mainVMLazy: Lazy<MainVM> = inject(MainVM::class.java)
    val mainVM: MainVM by mainVMLazy
    val triggerVm: TriggerVm by inject(TriggerVm::class.java)
    // The declaration order of LINSType sets both the order of the idle-level buttons and the
    // default level, which is its first constant.
    val levelTypes = LINSType.values()
    // These are the values shown before anything is written into the states. They are all passed
    // to the BusInfoCollector below.
    var bus = remember { mutableStateOf(BusType.LIN) }
    var linSource = remember { mutableStateOf(ChannelType.CH1) }
    var level = remember { mutableStateOf(levelTypes[0]) }
    // The list is rebuilt on every recomposition. Its last entry is the localized user-define
    // label, and baudRateView compares the selected rate against that same localized string to
    // decide whether to show the custom-rate box.
    val linBaudRateList =
        arrayListOf("2.4kb/s", "9.6kb/s", "19.2kb/s", LocalizationManager.getString("common_user_define"))
    // Index 2 makes "19.2kb/s" the initial LIN rate. The user-define text starts with the same
    // label, so the custom box shows "19.2kb/s" until a value is committed.
    var linBaudRate = remember { mutableStateOf(linBaudRateList[2]) }
    var userDefineLinBaudRate = remember { mutableStateOf(linBaudRateList[2]) }
    var canSource = remember { mutableStateOf(ChannelType.CH1) }
    var canSignal = remember { mutableStateOf(CANSType.CAN_H) }
    val canBaudRateList = arrayListOf(
        "50kb/s",
        "62.5kb/s",
        "83.3kb/s",
        "100kb/s",
        "125kb/s",
        "250kb/s",
        "500kb/s",
        "800kb/s",
        "1Mb/s",
        LocalizationManager.getString("common_user_define")
    )
    // Index 4 makes "125kb/s" the initial CAN rate, and the custom CAN text starts with that same
    // label.
    var canBaudRate = remember { mutableStateOf(canBaudRateList[4]) }
    var userDefineCanBaudRate = remember { mutableStateOf(canBaudRateList[4]) }
    // With the Unit key, the disposable runs once, when the panel leaves composition.
    DisposableEffect(Unit) {
        // BusInfoDisposable is the last expression of the DisposableEffect block, so it must
        // supply the DisposableEffectResult whose dispose step runs on exit.
        BusInfoDisposable(mainVMLazy)
    }
    LaunchedEffect(Unit) {
        // The collector runs in its own child coroutine, so Init is dispatched without waiting for
        // it. Both are cancelled when the view leaves composition. The Unit key runs this once per
        // entry into composition, not on every recomposition.
        launch {
            // The state holders are passed as MutableState objects, not values. None of the click
            // handlers below write bus, source, level, signal or selected rate directly; they only
            // dispatch intents. The selection highlights therefore change only when these states
            // are written elsewhere.
            BusInfoCollector(
                busVm,
                linBaudRateList,
                canBaudRateList,
                linSource,
                level,
                linBaudRate,
                userDefineLinBaudRate,
                bus,
                mainVMLazy,
                canSource,
                canSignal,
                canBaudRate,
                userDefineCanBaudRate
            ).collect()
        }
        // launch returns at once, so Init is dispatched during this same pass. The collector's
        // body starts only once its child coroutine is first dispatched.
        vm.onDispatch(BusIntent.Init)
    }
    // The outer column fills the available space, and End alignment pins the 280 dp panel to the
    // right edge.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {
        // The empty clickable handler consumes taps on the panel background, so they are not
        // passed to content behind the panel.
        Column(
            modifier = Modifier
                .padding(bottom = 12.dp)
                .fillMaxHeight()
                .width(280.dp)
                .background(ColorUtility.channelInfoBgColor)
                .border(1.dp, ColorUtility.borderColor)
                .clickable { },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = LocalizationManager.getString("main_menu_trigger_bus_type"),
                    color = ColorUtility.whiteColor
                )
                // The panel header shows the same name that chose the Bus1 or Bus2 view model
                // above.
                Text(text = name, color = ColorUtility.whiteColor)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // There is one button per BusType. The handler saves the type, re-sends the
                // trigger mode for vm.number, and updates MainVM's trigger level. It then
                // dispatches InitLin for LIN, and InitCan for any other type.
                BusType.values().forEach {
                    DefaultBotton(
                        modifier = Modifier
                            .padding(horizontal = 2.dp)
                            .size(60.dp, 35.dp),
                        content = it.name,
                        contentSize = 12.sp,
                        selected = bus.value == it,
                        onClick = {
                            vm.onDispatch(BusIntent.SaveBusType(it))
                            triggerLevelVM.onDispatch(TriggerLeveIntent.Mode(vm.number))
                            if (it == BusType.CAN) {
                                // For CAN the trigger-level label is the view model's current
                                // CANSType name, read right after SaveBusType, rather than the bus
                                // name "CAN". For any other bus type, the bus name itself is used.
                                mainVM.onDispatch(MainIntent.UpdateTriggerLevel(vm.CANSType.name))
                            } else {
                                mainVM.onDispatch(MainIntent.UpdateTriggerLevel(it.name))
                            }
                            if (it == BusType.LIN) {
                                vm.onDispatch(BusIntent.InitLin)
                            } else {
                                vm.onDispatch(BusIntent.InitCan)
                            }
                        }
                    )
                }
            }

            Divider(
                modifier = Modifier.padding(vertical = 1.dp),
                color = ColorUtility.borderColor,
                thickness = 1.dp
            )
            Text(
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(5.dp),
                text = LocalizationManager.getString("main_menu_trigger_edge_source"),
                color = ColorUtility.whiteColor
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Only the first four channel types are offered as a source
                for (index in 0 until 4) {
                    // The highlight compares against linSource on a LIN bus and canSource
                    // otherwise. Tapping CH2, for example, sends index 1, the enum position, not
                    // the ChannelType itself.
                    DefaultBotton(
                        modifier = Modifier
                            .padding(horizontal = 2.dp)
                            .size(60.dp, 35.dp),
                        content = ChannelType.values()[index].name,
                        contentSize = 13.sp,
                        selected = if (bus.value == BusType.LIN) linSource.value == ChannelType.values()[index] else canSource.value == ChannelType.values()[index],
                        onClick = {
                            if (bus.value == BusType.LIN) {
                                // When the bus type is neither LIN nor CAN, no source is saved,
                                // but the trigger mode is still re-sent below.
                                vm.onDispatch(BusIntent.SaveLinSource(index))
                            } else if (bus.value == BusType.CAN) {
                                vm.onDispatch(BusIntent.SaveCanSource(index))
                            }
                            triggerLevelVM.onDispatch(TriggerLeveIntent.Mode(vm.number))
                        }
                    )
                }
            }
            Divider(
                modifier = Modifier.padding(vertical = 1.dp),
                color = ColorUtility.borderColor,
                thickness = 1.dp
            )
            // A LIN bus shows the idle-level row. Every other bus type falls to the CAN signal
            // section.
            if (bus.value == BusType.LIN) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        modifier = Modifier.padding(end = 10.dp),
                        text = LocalizationManager.getString("main_menu_trigger_bus_idle_level"),
                        color = ColorUtility.whiteColor
                    )
                    // LINSType.High is labelled with the localized "high" string, and every other
                    // level with the localized "low" string.
                    levelTypes.forEach {
                        DefaultBotton(
                            modifier = Modifier
                                .padding(horizontal = 2.dp)
                                .size(60.dp, 35.dp),
                            content = if (it == LINSType.High) LocalizationManager.getString("main_menu_trigger_bus_high") else LocalizationManager.getString(
                                "main_menu_trigger_bus_low"
                            ),
                            contentSize = 12.sp,
                            selected = level.value == it,
                            onClick = {
                                vm.onDispatch(BusIntent.SaveLinSType(it))
                                triggerLevelVM.onDispatch(TriggerLeveIntent.Mode(vm.number))
                            }
                        )
                    }
                }
            } else {
                Text(
                    modifier = Modifier
                        .align(Alignment.Start)
                        .padding(5.dp),
                    text = LocalizationManager.getString("main_menu_trigger_bus_signal"),
                    color = ColorUtility.whiteColor
                )
                // With at most four buttons per row, the CANSType buttons wrap onto a new row
                // after every fourth value.
                FlowRow(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalArrangement = Arrangement.Center,
                    maxItemsInEachRow = 4
                ) {
                    CANSType.values().forEach {
                        DefaultBotton(
                            modifier = Modifier
                                .padding(horizontal = 2.dp, vertical = 2.dp)
                                .size(60.dp, 35.dp),
                            content = it.name,
                            contentSize = 12.sp,
                            selected = canSignal.value == it,
                            onClick = {
                                vm.onDispatch(BusIntent.SaveCanSType(it))
                                triggerLevelVM.onDispatch(TriggerLeveIntent.Mode(vm.number))
                                if (triggerVm.userType.name.contains(name) && vm.busType == BusType.CAN) {
                                    // MainVM's trigger level is updated only when the trigger user
                                    // type's name contains this panel's name as a substring, for
                                    // example "S1", and the view model's bus is CAN. Otherwise the
                                    // signal is saved without changing the main trigger level.
                                    mainVM.onDispatch(MainIntent.UpdateTriggerLevel(it.name))
                                }

                            }
                        )
                    }
                }
            }
            Divider(
                modifier = Modifier.padding(vertical = 1.dp),
                color = ColorUtility.borderColor,
                thickness = 1.dp
            )
            Text(
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(5.dp),
                text = LocalizationManager.getString("main_menu_trigger_bus_baud"),
                color = ColorUtility.whiteColor
            )
            // At three per row, the four LIN entries lay out as 3 + 1 and the ten CAN entries as
            // 3, 3, 3, 1. When shown, the custom-rate box becomes one more item in this FlowRow
            // and shares the last row with the user-define button.
            FlowRow(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Center,
                maxItemsInEachRow = 3
            ) {
                if (bus.value == BusType.LIN) {
                    // The tapped label becomes an index through indexOf on the same list. For LIN,
                    // "9.6kb/s" gives 1 and the user-define label gives 3.
                    baudRateView(
                        Modifier,
                        bus.value,
                        linBaudRateList,
                        linBaudRate.value,
                        userDefineLinBaudRate.value,
                        vm,
                        onClick = {
                            vm.onDispatch(BusIntent.SaveLinBaudRate(linBaudRateList.indexOf(it)))
                            triggerLevelVM.onDispatch(TriggerLeveIntent.Mode(vm.number))
                        },
                        onCommit = remember(userDefineLinBaudRate) {
                            { value ->
                                userDefineLinBaudRate.value = value
                            }
                        },
                        clickRadixKeyboard
                    )

                } else {
                    // The CAN branch mirrors LIN with the ten-entry list. Here the user-define
                    // label maps to index 9, and "1Mb/s" to index 8.
                    baudRateView(
                        Modifier,
                        bus.value,
                        canBaudRateList,
                        canBaudRate.value,
                        userDefineCanBaudRate.value,
                        vm,
                        onClick = {
                            vm.onDispatch(BusIntent.SaveCanBaudRate(canBaudRateList.indexOf(it)))
                            triggerLevelVM.onDispatch(TriggerLeveIntent.Mode(vm.number))
                        },
                        onCommit = remember(userDefineCanBaudRate) {
                            { value ->
                                userDefineCanBaudRate.value = value
                            }
                        },
                        clickRadixKeyboard
                    )
                }


            }
        }
    }
}

/**
 * Emits one button per label straight into the caller's FlowRow, highlighting the one whose text
 * equals baudRate. When the user-define label is selected, it adds a box that shows the custom
 * value and opens the radix keyboard when tapped.
 */
@Composable
fun baudRateView(
    modifier: Modifier = Modifier,
    busType: BusType,
    baudRateLists: ArrayList<String>,
    baudRate: String,
    userDefineBaudRate: String,
    vm: BusVM,
    onClick: (String) -> Unit,
    onCommit: (String) -> Unit,
    clickRadixKeyboard: (Boolean, RadixKeyboardData) -> Unit
) {
    // Selection is by string equality, so baudRate must be one of these exact labels, including
    // the localized user-define text, for any button to be highlighted.
    baudRateLists.forEachIndexed { index, item ->
        DefaultBotton(
            modifier = Modifier
                .padding(horizontal = 2.dp, vertical = 2.dp)
                .size(86.dp, 35.dp),
            content = item,
            contentSize = 12.sp,
            selected = baudRate == baudRateLists[index],
            onClick = {
                onClick(baudRateLists[index])
            }
        )
    }
    // This works only because BusInfoView built its lists from the same localization key. If the
    // selected label and the list were produced under different languages, the box would not
    // appear.
    if (baudRate == LocalizationManager.getString("common_user_define")) {
        // The 88 dp start padding is about one button width, 86 dp plus 2 dp padding. It shifts
        // the box sideways inside its FlowRow slot.
        Box(modifier = Modifier
            .padding(vertical = 2.dp)
            .padding(start = 88.dp)
            .size(86.dp, 33.dp)
            .background(ColorUtility.topBgColor)
            .clickable {
                // A fresh committer is built on each tap from the current busType, the view model
                // and onCommit. The caller's onCommit is what writes the custom rate text into its
                // state.
                clickRadixKeyboard(
                    true,
                    RadixKeyboardData(
                        EditMode.Baud,
                        10,
                        0,
                        BaudRateCommitter(busType, vm, onCommit)
                    )
                )
            }, contentAlignment = Alignment.Center) {
            // Shows the last committed custom text, or the default label from BusInfoView until a
            // value is committed.
            Text(text = userDefineBaudRate, color = ColorUtility.whiteColor, style = TextStyle(fontSize = 12.sp))
        }
    }
}
