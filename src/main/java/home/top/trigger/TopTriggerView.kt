/*
 * Renders the trigger settings panel: a selector of trigger kinds above a body that swaps in the
 * editor for the chosen kind. The chosen index lives in local Compose state, which is set by
 * TriggerVm's UpdateType events after a GetType request and by the user's picks, which are also
 * sent back to TriggerVm. For the edge, pulse and bus kinds, composing the body also pushes a
 * trigger-level label to MainVM. Bus kinds choose a CAN or LIN editor from the bus type of the S1
 * or S2 bus view model.
 */
package home.top.trigger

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brinodex.appstore.utils.collect_new
import com.brinodex.instr.scope.decode.BusType

import home.custom.DialogType
import home.custom.TopFunctionSelectList
import home.custom.radixKeyboard.RadixKeyboardData
import home.right.bus.BusVM
import home.right.trigger.TriggerEvent
import home.right.trigger.TriggerIntent
import home.right.trigger.TriggerVm
import home.right.trigger.UserTriggerType
import home.top.trigger.can.CanView
import home.top.trigger.common.CommonView
import home.top.trigger.edge.EdgeView
import home.top.trigger.lin.LinView
import home.top.trigger.pulseWidth.PulseWidthView

import kotlinx.coroutines.launch

import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

import unnamed.MainIntent
import unnamed.MainVM

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun TopTriggerView(
    modifier: Modifier = Modifier,
    openedDialogType: DialogType,
    clickDialogType: (DialogType) -> Unit,
    clickRadixKeyboard: (isNum: Boolean, data: RadixKeyboardData) -> Unit,
) {

    // inject gives a Lazy, so MainVM is resolved only where mainMVI.value is first read below.
    val mainMVI = KoinJavaComponent.inject<MainVM>(MainVM::class.java)
    // Holds an index into UserTriggerType.entries, not the enum itself; it starts at 1 until the
    // view model reports the stored type, and it must stay within entries because the body indexes
    // entries with it directly.
    val typeState = remember { mutableStateOf(1) }

    val triggerVm by KoinJavaComponent.inject<TriggerVm>(TriggerVm::class.java)
    // Runs once while the panel stays in composition; the collector runs as a child coroutine so
    // the effect can go on to request the current type, whose answer comes back as an UpdateType
    // event on the same stream.
    LaunchedEffect(Unit) {
        launch {
            triggerVm.viewEvents.collect_new {
                when (it) {
                    is TriggerEvent.UpdateType -> {
                        // Stores the ordinal, so an event carrying the third entry sets the index
                        // to 2.
                        typeState.value = it.type.ordinal
                    }

                    else -> {}
                }
            }
        }
        triggerVm.onDispatch(TriggerIntent.GetType)
    }

    // Rebuilt on every recomposition, so the S1 and S2 labels show the bus types the view model
    // reports at that moment. The order of the entries must match UserTriggerType.entries, because
    // a clicked position is mapped through entries[it].
    fun triggerTypeNames(): ArrayList<String> {
        val typeNames = ArrayList<String>()
        typeNames.add(LocalizationManager.getString("main_menu_trigger_common"))
        typeNames.add(LocalizationManager.getString("main_menu_trigger_edge"))
        typeNames.add(LocalizationManager.getString("main_menu_trigger_pulse_width"))
        typeNames.add("S1 " + triggerVm.getS1Type().name)
        typeNames.add("S2 " + triggerVm.getS2Type().name)

        return typeNames
    }
    // The empty clickable gives taps on the panel background a handler that does nothing.
    Column(
        modifier = modifier.background(ColorUtility.topBgColor).border(1.dp, ColorUtility.borderColor)
            .clickable {
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The local index is set right after dispatching, so the body switches at once without
        // waiting for an UpdateType event.
        TopFunctionSelectList(Modifier.size(100.dp, 50.dp), triggerTypeNames(), typeState.value, onClick = {
            triggerVm.onDispatch(TriggerIntent.SetTriggerType(UserTriggerType.entries[it]))
            typeState.value = it
        })
        Box(Modifier.fillMaxWidth().height(1.dp).background(ColorUtility.borderColor))
        when (UserTriggerType.entries[typeState.value]) {
            UserTriggerType.Common -> {
                CommonView(openedDialogType, clickDialogType)
            }

            UserTriggerType.Edge -> {
                EdgeView()
                // This dispatch runs from the composition body, so it repeats each time this
                // branch recomposes; Edge and Pulse send the same localized level label.
                mainMVI.value.onDispatch(MainIntent.UpdateTriggerLevel(LocalizationManager.getString("common_trigger_level")))
            }

            UserTriggerType.Pulse -> {
                PulseWidthView()
                mainMVI.value.onDispatch(MainIntent.UpdateTriggerLevel(LocalizationManager.getString("common_trigger_level")))
            }

            UserTriggerType.S1Bus -> {
                // Only CAN and LIN have editors; any other bus type shows nothing and leaves the
                // trigger-level label unchanged.
                when (triggerVm.busS1VM.busType) {
                    BusType.CAN -> {
                        CanView(Modifier, {}, openedDialogType, triggerVm.busS1VM, clickRadixKeyboard)
                        // The BusVM bound under the "Bus1" qualifier supplies the CANSType name
                        // used as the label; the S2 branch reads the one bound under "Bus2".
                        val busVm = KoinJavaComponent.inject<BusVM>(BusVM::class.java, named("Bus1"))
                        mainMVI.value.onDispatch(MainIntent.UpdateTriggerLevel(busVm.value.CANSType.name))
                    }

                    BusType.LIN -> {
                        LinView(Modifier, {}, openedDialogType, triggerVm.busS1VM, clickRadixKeyboard)
                        mainMVI.value.onDispatch(MainIntent.UpdateTriggerLevel("LIN"))
                    }
                    else -> {}
                }
            }

            UserTriggerType.S2Bus -> {
                when (triggerVm.busS2VM.busType) {
                    BusType.CAN -> {
                        CanView(Modifier, {}, openedDialogType, triggerVm.busS2VM, clickRadixKeyboard)
                        val busVm = KoinJavaComponent.inject<BusVM>(BusVM::class.java, named("Bus2"))
                        mainMVI.value.onDispatch(MainIntent.UpdateTriggerLevel(busVm.value.CANSType.name))
                    }

                    BusType.LIN -> {
                        LinView(Modifier, {}, openedDialogType, triggerVm.busS2VM, clickRadixKeyboard)
                        mainMVI.value.onDispatch(MainIntent.UpdateTriggerLevel("LIN"))
                    }
                    else -> {}
                }
            }
            else -> {}
        }

    }
}
