/*
 * Builds the LIN trigger settings panel: a row of condition buttons and, for two of the
 * conditions, an ID field and a data field that are edited through a radix keyboard dialog. The
 * local state is fed by the BusVM event stream. Button clicks only dispatch intents, so the
 * highlighted condition changes only when the VM emits UpdateLinWhen. On first composition a
 * collector coroutine is launched, and then InitLin is dispatched. Committed keyboard values are
 * formatted by the VM, shown locally and dispatched as intents with their spaces removed.
 */
package home.top.trigger.lin

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brinodex.appstore.utils.collect_new
import com.brinodex.instr.scope.decode.LINWhen

import home.custom.DialogType
import home.custom.radixKeyboard.EditMode
import home.custom.radixKeyboard.RadixKeyboardCommitter
import home.custom.radixKeyboard.RadixKeyboardData
import home.right.bus.BusEvent
import home.right.bus.BusIntent
import home.right.bus.BusVM

import kotlinx.coroutines.launch

import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun LinView(modifier: Modifier = Modifier, onClick: () -> Unit,openedDialogType: DialogType,vm: BusVM,
            clickDialogType:(Boolean,RadixKeyboardData)->Unit) {

    // Position in conditionTypes and in LINWhen.values(). 0 shows only the buttons, 1 adds the ID
    // field and 2 adds the ID and data fields. If indexOf fails and gives -1, no button is
    // highlighted and no field is shown.
    var condition by remember{ mutableStateOf(0) }

    // These placeholder texts are shown until the first UpdateLinWhen event replaces them.
    var linID by remember{ mutableStateOf("00") }
    var dataValue by remember{ mutableStateOf("00 00") }

    // A list position is used both as the highlight index and as an index into LINWhen.values(),
    // so these labels must stay in the same order as that enum's constants.
    val conditionTypes = arrayListOf(LocalizationManager.getString("main_menu_trigger_lin_sync_rising"),
        LocalizationManager.getString("main_menu_trigger_lin_frame_id"),
        LocalizationManager.getString("main_menu_trigger_lin_id_data"),)

    // The Unit key runs this block once per entry into composition. The event collector lives in a
    // child coroutine, so it does not block the InitLin dispatch that follows.
    LaunchedEffect(Unit) {
        launch {
            vm.viewEvents.collect_new {
                when(it){
                    is BusEvent.UpdateLinWhen->{
                        // indexOf turns the enum value into the button position, which keeps the
                        // highlight tied to the constant order.
                        condition = LINWhen.values().indexOf(it.linWhen)
                        linID = it.idValue
                        dataValue = it.data
                    }
                    is BusEvent.UpdateLINData->{
                        // This event replaces only the data text and leaves the condition and the
                        // ID as they are.
                        dataValue = it.data
                    }
                    else -> {}
                }
            }
        }
        vm.onDispatch(BusIntent.InitLin)
    }


    FlowRow(modifier = Modifier.padding(horizontal = 50.dp),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = Int.MAX_VALUE
    ){
        // The button whose index equals condition gets the click color, and every other button
        // gets the top background color.
        conditionTypes.forEachIndexed { index, s ->
            val buttonColors: ButtonColors = if (condition == index) {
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

            // The click does not set condition. The selection appears only after the VM answers
            // with UpdateLinWhen.
            androidx.compose.material.Button(
                onClick = { vm.onDispatch(BusIntent.SaveLinWhen(LINWhen.values()[index])) },
                modifier = Modifier
                    .padding(horizontal = 30.dp, vertical = 10.dp)
                    .border(1.dp, ColorUtility.borderColor)
                    .size(145.dp, 40.dp),
                colors = buttonColors
            ) {
                Text(
                    text = s,
                    fontSize = 12.sp
                )
            }
        }
    }

    // The ID field is shared by positions 1 and 2. Any other value, including 0 or -1, draws
    // nothing below the buttons.
    when(condition){
        1,2->{

            Divider(
                modifier = Modifier.padding(bottom = 10.dp),
                color = ColorUtility.borderColor,
                thickness = 1.dp
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp,  bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically

            ) {
                Row(modifier = Modifier.padding(end = 160.dp),verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = LocalizationManager.getString(("main_menu_trigger_lin_id")),
                        modifier = Modifier.padding(start =10.dp,end = 10.dp),
                        color = ColorUtility.whiteColor
                    )

                    Box(
                        modifier = Modifier
                            .background(ColorUtility.blackColor)
                            .size(200.dp, 35.dp)
                            .border(1.dp, ColorUtility.borderColor)
                            .clickable {
                                // Opens the keyboard dialog in radix mode, with the input length
                                // limited to vm.linIdMaxLength.
                                clickDialogType(
                                    true,
                                    RadixKeyboardData(
                                        EditMode.Radix,
                                        vm.linIdMaxLength,
                                        0,
                                        object : RadixKeyboardCommitter {
                                            override fun onCommit(value: String): Boolean {
                                                // The formatted text can contain spaces, which is
                                                // why each dispatch below strips them.
                                                var fmtValue = vm.textFormat(value, vm.linIdMaxLength)
                                                linID = fmtValue
                                                // This branches on the VM's own LINWhen, not on the
                                                // local condition. Under any other value the field
                                                // text still changes but nothing is dispatched.
                                                when(vm.LINWhen){
                                                    LINWhen.FrameID->{
                                                        vm.onDispatch(BusIntent.SaveLinID(fmtValue.replace(" ","")))
                                                    }
                                                    LINWhen.IDAndData->{
                                                        // Clamp the entered ID to the maximum allowed value
                                                        val inter = vm.linIdMax.toInt(16)
                                                        // Both sides are compared as hexadecimal numbers.
                                                        // For example, if linIdMax were 3F and the entry
                                                        // were 40, then 64 > 63, so the entry becomes 3F and
                                                        // the field shows 3F.
                                                        if(fmtValue.toInt(16) > inter){
                                                            fmtValue = vm.linIdMax
                                                            linID = fmtValue
                                                        }
                                                        // The stripped ID is saved first, and then the VM is
                                                        // given the formatted ID, which may have been
                                                        // clamped, to update the DLC and data.
                                                        vm.onDispatch(BusIntent.SaveLinIDAndDataID(fmtValue.replace(" ","")))
                                                        vm.updateDlcAndData(fmtValue)
                                                    }
                                                    else->{}
                                                }

                                                // The commit returns true in every branch, including
                                                // the ones that dispatch nothing.
                                                return true
                                            }

                                        },
                                    )
                                )
                            },
                        contentAlignment = Alignment.Center

                    ) {
                        // Shows the local linID, which changes on commit, when clamping applies,
                        // and on UpdateLinWhen events.
                        Text(
                            text = linID,
                            modifier = Modifier.padding(end = 5.dp),
                            color = ColorUtility.whiteColor
                        )

                    }
                }

                // The data row exists only at position 2, the third label in conditionTypes.
                if(condition == 2){
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = LocalizationManager.getString(("main_menu_trigger_lin_data")),
                            modifier = Modifier.padding(start =10.dp,end = 10.dp),
                            color = ColorUtility.whiteColor
                        )

                        // The end padding keeps this box from touching the right edge of the row.
                        Box(
                            modifier = Modifier
                                .padding(end = 50.dp)
                                .background(ColorUtility.blackColor)
                                .size(200.dp, 35.dp)
                                .border(1.dp, ColorUtility.borderColor)
                                .clickable {
                                    // Opens the same radix keyboard as the ID field, but limited
                                    // to vm.linDataMaxLength.
                                    clickDialogType(
                                        true,
                                        RadixKeyboardData(
                                            EditMode.Radix,
                                            vm.linDataMaxLength,
                                            0,
                                            object : RadixKeyboardCommitter {
                                                // Unlike the ID commit, this commit saves the data
                                                // without checking vm.LINWhen.
                                                override fun onCommit(value: String): Boolean {
                                                    val fmtValue =
                                                        vm.textFormat(value, vm.linDataMaxLength)
                                                    // The field shows the formatted text. The intent
                                                    // below is built from the formatted text with its spaces
                                                    // removed.
                                                    dataValue = fmtValue
                                                    vm.onDispatch(
                                                        BusIntent.SaveLinData(
                                                            fmtValue.replace(
                                                                " ",
                                                                ""
                                                            )
                                                        )
                                                    )

                                                    // This always returns true after the dispatch.
                                                    return true
                                                }

                                            },
                                        )
                                    )
                                },
                            contentAlignment = Alignment.Center

                        ) {
                            // Shows dataValue, which changes when this commit runs and when an
                            // UpdateLinWhen or UpdateLINData event arrives.
                            Text(
                                text = dataValue,
                                modifier = Modifier.padding(end = 5.dp),
                                color = ColorUtility.whiteColor
                            )

                        }
                    }
                }

            }
        }
    }
}
