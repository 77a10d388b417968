package home.top.trigger.can

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.instr.scope.decode.CANWhen

import home.custom.DialogType
import home.custom.radixKeyboard.EditMode
import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.custom.radixKeyboard.RadixKeyboardData
import home.right.bus.BusIntent
import home.right.bus.BusVM

import kotlinx.coroutines.launch

import utils.ColorUtility
import utils.LocalizationManager

/**
 * Maximum length passed to the radix keyboard for the CAN ID.
 */
internal const val idMaxLength = 8
/**
 * The DLC is entered in Number mode and limited to one character.
 */
private const val dlcMaxLength = 1

// Length limit of the data field, updated from the bus state
internal var dataMaxLength = 0

@Composable
fun CanView(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    openedDialogType: DialogType,
    vm: BusVM,
    clickDialogType: (Boolean, RadixKeyboardData) -> Unit,
) {
    // The order must match CANWhen ordinals. The selected label is found by comparing each index
    // with condition, which comes from canWhen's ordinal.
    val conditionTypes = arrayListOf(
        LocalizationManager.getString("main_menu_trigger_can_start"),
        LocalizationManager.getString("main_menu_trigger_can_remote_id"),
        LocalizationManager.getString("main_menu_trigger_can_data_id"),
        LocalizationManager.getString("main_menu_trigger_can_rd_id"),
        LocalizationManager.getString("main_menu_trigger_can_id_data"),
        LocalizationManager.getString("main_menu_trigger_can_wrongF"),
        LocalizationManager.getString("main_menu_trigger_can_all_error"),
        LocalizationManager.getString("main_menu_trigger_can_ack_error"),
        LocalizationManager.getString("main_menu_trigger_can_over_load")
    )
    // Stays 0, the first condition, until the first canWhen value is collected.
    var condition by remember { mutableStateOf(0) }
    // Shown only until the collector replaces it with the padded hex of canMessage.id.
    var id by remember { mutableStateOf("00 00 00 00") }
    var dlc by remember { mutableStateOf("0") }
    var data by remember { mutableStateOf("") }

    // The Unit key runs this once each time CanView enters the composition. InitCan is sent then,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        // Collection runs in a child coroutine because collect never returns. Inline, it would
        // block the InitCan dispatch below.
        launch {
            with(vm.busUIState) {
                // snapshotFlow emits only when canWhen changes. Edits to canMessage alone do not
                // re-run this block, so the keyboard committers below must update the local id,
                // dlc and data themselves.
                snapshotFlow { canWhen }.collect {
                    condition = it.ordinal
                    id = canMessage.id.paddingFromHexString()
                    // This is a file-level var, not Compose state, so changing it triggers no
                    // recomposition. The data keyboard reads it only when it opens. It is set in
                    // the same pass that sets condition, so it holds 8 or 2 before the data field
                    // (condition 4) can appear.
                    dataMaxLength = if (canId) {
                        8
                    } else {
                        2
                    }
                    dlc = canMessage.dlc.paddingFromHexString()
                    // Each data byte is padded on its own and joined with single spaces. An empty
                    // data list gives an empty string.
                    data = canMessage.data.joinToString(" ") { it.paddingFromHexString() }
                }
            }
        }
        vm.onDispatch(BusIntent.InitCan)
    }

    FlowRow(
        modifier = Modifier.padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE,
    ) {
        conditionTypes.forEachIndexed { index: Int, it: String ->
            val colors = if (condition == index) {
                ButtonDefaults.buttonColors(
                    backgroundColor = ColorUtility.buttonClickColor,
                    contentColor = ColorUtility.whiteColor
                )
            } else {
                ButtonDefaults.buttonColors(
                    backgroundColor = ColorUtility.topBgColor,
                    contentColor = ColorUtility.whiteColor
                )
            }

            Button(
                onClick = {
                    vm.onDispatch(BusIntent.SaveCanWhen(CANWhen.values()[index]))
                },
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 5.dp)
                    .border(1.dp, ColorUtility.borderColor)
                    .size(145.dp, 40.dp),
                colors = colors,
            ) {
                Text(it, fontSize = 12.sp)
            }
        }
    }

    // Conditions 1 to 4 all edit an ID. Only condition 4 adds the DLC and data fields. Other
    // conditions show nothing below the buttons.
    when (condition) {
        1, 2, 3, 4 -> {
            Divider(
                modifier = Modifier.padding(bottom = 10.dp),
                color = ColorUtility.borderColor,
                thickness = 1.dp
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        LocalizationManager.getString("main_menu_trigger_lin_id"),
                        modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                        color = ColorUtility.whiteColor
                    )
                    Box(
                        modifier = Modifier
                            .background(ColorUtility.blackColor)
                            .size(200.dp, 35.dp)
                            .border(1.dp, ColorUtility.borderColor)
                            .clickable {
                                clickDialogType(
                                    true,
                                    RadixKeyboardData(
                                        EditMode.Radix,
                                        idMaxLength,
                                        0L,
                                        RadixKeyboardCommitter {
                                            // The local id is set before the dispatch, so the box
                                            // shows the new value even though the collector above
                                            // does not re-emit for it.
                                            id = it
                                            vm.onDispatch(BusIntent.SaveCanId(it))
                                        }
                                    )
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            id, modifier = Modifier
                                .padding(end = 5.dp),
                            color = ColorUtility.whiteColor
                        )
                    }
                }
                if (condition == 4) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            LocalizationManager.getString("main_menu_trigger_can_dlc"),
                            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                            color = ColorUtility.whiteColor
                        )
                        Box(
                            modifier = Modifier
                                .background(ColorUtility.blackColor)
                                .size(200.dp, 35.dp)
                                .border(1.dp, ColorUtility.borderColor)
                                .clickable {
                                    clickDialogType(
                                        true,
                                        RadixKeyboardData(
                                            EditMode.Number,
                                            dlcMaxLength,
                                            0L,
                                            RadixKeyboardCommitter {
                                                dlc = it
                                                // The DLC is saved together with the data currently
                                                // shown, not only the new DLC.
                                                vm.onDispatch(BusIntent.SaveCanDlc(it, data))
                                            }
                                        )
                                    )
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                dlc, modifier = Modifier
                                    .padding(end = 5.dp),
                                color = ColorUtility.whiteColor
                            )
                        }
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            LocalizationManager.getString("main_menu_trigger_lin_data"),
                            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                            color = ColorUtility.whiteColor
                        )
                        Box(
                            modifier = Modifier
                                .padding(end = 50.dp)
                                .background(ColorUtility.blackColor)
                                .size(200.dp, 35.dp)
                                .border(1.dp, ColorUtility.borderColor)
                                .clickable {
                                    clickDialogType(
                                        true,
                                        RadixKeyboardData(
                                            EditMode.Radix,
                                            dataMaxLength,
                                            0L,
                                            RadixKeyboardCommitter {
                                                data = it
                                                vm.onDispatch(BusIntent.SaveCanData(it))
                                            }
                                        )
                                    )
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                data,
                                modifier = Modifier
                                    .padding(end = 5.dp),
                                color = ColorUtility.whiteColor
                            )
                        }
                    }
                }
            }
        }
    }
}
