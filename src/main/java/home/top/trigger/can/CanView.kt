/*
 * Draws the CAN trigger settings panel: a row of condition buttons and, for the ID-based
 * conditions, boxes for the ID, DLC and data. Four remembered state holders hold what is shown; a
 * coroutine started on entry receives them, and the keyboard committers write to them too. Button
 * clicks dispatch SaveCanWhen instead of changing the highlight locally. Tapping a box hands a
 * RadixKeyboardData, built with that field's mode, length limit and committer, to clickDialogType,
 * which receives it with true.
 */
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

/**
 * Only vm and clickDialogType are used in the body; each editable box passes true and a
 * RadixKeyboardData whose committer writes the result back into this composable's state.
 */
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
    val conditionState = remember { mutableStateOf(0) }
    // The holder itself goes to the collector, while this delegate is what the buttons and the
    // when below read, so a new value reported there recomposes both the highlight and the shown
    // fields.
    var condition by conditionState
    // Shown only until the collector replaces it with the ID the view model reports.
    val idState = remember { mutableStateOf("00 00 00 00") }
    // idState, not the delegated id, is passed to the collector and to CanIdCommitter, because a
    // delegate cannot be handed on for writing.
    val id by idState
    val dlcState = remember { mutableStateOf("0") }
    val dlc by dlcState
    val dataState = remember { mutableStateOf("") }
    val data by dataState

    // The Unit key runs this once each time CanView enters the composition. InitCan is sent then,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        // Collection runs in a child coroutine because collect never returns. Inline, it would
        // block the InitCan dispatch below.
        launch {
            // The view model answers InitCan and every condition change with UpdateCanWhen, which
            // sets the condition, ID, DLC and data shown here. The keyboard committers below
            // update the local id, dlc and data themselves.
            collectCanViewEvents(vm, conditionState, idState, dlcState, dataState)
        }
        // Both this dispatch and the launched collector belong to the LaunchedEffect scope, so
        // leaving the composition cancels the collection.
        vm.onDispatch(BusIntent.InitCan)
    }

    // Buttons wrap onto new rows only when the width runs out, since maxItemsInEachRow is
    // unbounded; each takes 145 dp plus 16 dp of horizontal padding, so 161 dp per button.
    FlowRow(
        modifier = Modifier.padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE,
    ) {
        // index is both the highlight key and the ordinal sent on click; for example the third
        // label (index 2) highlights when condition is 2 and sends CANWhen.values()[2].
        conditionTypes.forEachIndexed { index: Int, it: String ->
            val colors = if (condition == index) {
                // Only the button whose index equals condition gets the click color; all others
                // share the top background color.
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

            // The click only dispatches; condition is not assigned here, so the highlight moves
            // only when a new value reaches conditionState through the collector.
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
                // The label is the localized string at the same index.
                Text(it, fontSize = 12.sp)
            }
        }
    }

    // Conditions 1 to 4 all edit an ID. Only condition 4 adds the DLC and data fields. Other
    // conditions show nothing below the buttons.
    when (condition) {
        // A condition of 0 or 5 to 8 falls through the when and draws neither the divider nor any
        // box.
        1, 2, 3, 4 -> {
            Divider(
                modifier = Modifier.padding(bottom = 10.dp),
                color = ColorUtility.borderColor,
                thickness = 1.dp
            )
            // SpaceBetween keeps the ID group at the start; with condition 4 the DLC and data
            // groups are spread across the remaining width.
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
                    // The box is the tap target for the ID keyboard; it shows id, which starts as
                    // "00 00 00 00" until replaced.
                    Box(
                        modifier = Modifier
                            .background(ColorUtility.blackColor)
                            .size(200.dp, 35.dp)
                            .border(1.dp, ColorUtility.borderColor)
                            .clickable {
                                // The ID is edited in Radix mode with a limit of idMaxLength, 8.
                                clickDialogType(
                                    true,
                                    RadixKeyboardData(
                                        EditMode.Radix,
                                        idMaxLength,
                                        0L,
                                        // Sets the shown id and saves it for the current
                                        // condition.
                                        CanIdCommitter(vm, idState)
                                    )
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Padding only at the end shifts the centered text slightly left inside
                        // the box.
                        Text(
                            id, modifier = Modifier
                                .padding(end = 5.dp),
                            color = ColorUtility.whiteColor
                        )
                    }
                }
                // This inner check is needed because the outer branch also covers conditions 1 to
                // 3, which show the ID alone.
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
                                    // Number mode with dlcMaxLength 1 allows a single character.
                                    clickDialogType(
                                        true,
                                        RadixKeyboardData(
                                            EditMode.Number,
                                            dlcMaxLength,
                                            0L,
                                            // The data shown is refitted to the new DLC and
                                            // saved with it.
                                            CanDlcCommitter(vm, dlcState, dataState)
                                        )
                                    )
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // dlc starts at "0" and is replaced by the collector or by
                            // CanDlcCommitter.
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
                        // The end padding comes before background, so the 50 dp gap stays outside
                        // the black area at the row's right edge.
                        Box(
                            modifier = Modifier
                                .padding(end = 50.dp)
                                .background(ColorUtility.blackColor)
                                .size(200.dp, 35.dp)
                                .border(1.dp, ColorUtility.borderColor)
                                .clickable {
                                    // dataMaxLength is read when the box is tapped, not at
                                    // composition, so the keyboard gets whatever value it holds at
                                    // that moment.
                                    clickDialogType(
                                        true,
                                        RadixKeyboardData(
                                            EditMode.Radix,
                                            dataMaxLength,
                                            0L,
                                            CanDataCommitter(vm, dataState)
                                        )
                                    )
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // data starts as an empty string, so the box shows blank until a value
                            // arrives.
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
