/*
 * Shows a modal dialog for editing two integers held in a view model: a cylinder count and an
 * angle. The view model is looked up through Koin. Its current values seed local state, and
 * view-model events can overwrite that state. Two numeric fields edit the values, and each field's
 * callback keeps the angle from dropping below the cylinder count. Pressing confirm copies both
 * values and two line positions into the model, then calls onDismissRequest.
 */
package home.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.brinodex.appstore.utils.collect_new

import home.bottom.phasescale.PhaseScaleEvent
import home.bottom.phasescale.PhaseScaleVm

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent.inject

import utils.ColorUtility
import utils.LocalizationManager

/**
 * onDismissRequest is used in two places: the dialog calls it for back press or an outside tap,
 * and the confirm button calls it after writing the model.
 */
@Composable
fun PhaseScaleView(
    modifier: Modifier = Modifier,
    onDismissRequest:()->Unit,
){
    // The delegate gets the view model from Koin's global container the first time it is read,
    // which is in the remember initializers below.
    val phaseScaleVm by inject<PhaseScaleVm>(PhaseScaleVm::class.java)

    // These are local copies of the model values. Edits stay here until confirm writes them back,
    // so dismissing the dialog any other way leaves the model unchanged.
    var cylinder by remember(){ mutableStateOf(phaseScaleVm.model.cylinder) }

    // remember() has no keys, so the initializer runs once per composition of the dialog. Later
    // changes to the model reach these copies only through the events handled below.
    var angle by remember(){ mutableStateOf(phaseScaleVm.model.angle) }

    // This runs once while the dialog is composed. View-model events overwrite the local copies,
    // including any edits not yet confirmed.
    LaunchedEffect(Unit){
        // This coroutine is a child of the effect's scope, so it is cancelled when the dialog
        // leaves composition.
        launch {
            // Events are matched by type. Any event other than the two updates falls to the empty
            // else branch and is ignored.
            phaseScaleVm.viewEvents.collect_new {
                when(it){
                    is PhaseScaleEvent.UpdateAngle -> {
                        // Values from events are assigned directly, without the min/max limits or
                        // the angle-versus-cylinder fallback applied by the text fields.
                        angle = it.data
                    }
                    is PhaseScaleEvent.UpdateCylinder -> {
                        cylinder = it.data
                    }
                    else -> {}
                }
            }
        }
    }

    // The two positional true arguments let a back press or a tap outside the dialog call
    // onDismissRequest. A scrim alpha of 0 leaves the content behind the dialog undimmed.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(true, true, scrimColor = Color.Black.copy(0f))
    ){
        // This row sets the dialog's outer background colour, and the fixed-size panel is centred
        // inside it.
        Row(
            modifier = Modifier
                .background(color = ColorUtility.channel1Color),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ){
            // The caller's modifier is applied to this inner column, not the outer row.
            Column(
                modifier = modifier
                    .size(350.dp,200.dp)
                    .background(color = ColorUtility.topBgColor)
                    .border(1.dp, ColorUtility.borderColor),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // The first row holds the cylinder label and its input field side by side.
                Row(

                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = LocalizationManager.getString("dialog_phase_scale_cylinder"),
                        modifier =  Modifier
                            .size(180.dp,40.dp)
                            .padding(end = 20.dp),
                        color = ColorUtility.whiteColor,
                        textAlign = TextAlign.Center
                    )

                    // The fixed 100 by 40 dp black box frames the input field and centres it.
                    Box(
                        modifier = Modifier
                            .size(100.dp,40.dp)
                            .background(color = ColorUtility.blackColor),
                        contentAlignment = Alignment.Center
                    ) {
                        // The cylinder count is limited to 1..12.
                        NumberOnlyTextField(
                            modifier = Modifier,
                            min = 1,
                            max = 12,
                            value = cylinder,
                            onValueChange= {
                                cylinder = it.text.toInt()
                                if(angle< it.text.toInt()){
                                    // If the new cylinder count is above the current angle, the
                                    // angle is reset. For example, with an angle of 5, changing
                                    // the cylinder count to 8 sets the angle to 360.
                                    angle = 360
                                }
                            }
                        )
                    }
                }

                // The second row has the same layout as the cylinder row, but for the angle.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = LocalizationManager.getString("dialog_phase_scale_angle"),
                        modifier =  Modifier
                            .size(180.dp,40.dp)
                            .padding(end = 20.dp),
                        color = ColorUtility.whiteColor,
                        textAlign = TextAlign.Center
                    )

                    Box(
                        modifier = Modifier
                            .size(100.dp,40.dp)
                            .background(color = ColorUtility.blackColor),
                        contentAlignment = Alignment.Center
                    ) {
                        // The angle is limited to 1..1800. The fallback below works together with
                        // the cylinder rule above.
                        NumberOnlyTextField(
                            modifier = Modifier,
                            min = 1,
                            max = 1800,
                            value = angle,
                            onValueChange= {
                                // an angle below the cylinder count falls back to 360
                                angle = if(it.text.toInt() < cylinder){
                                    // With a cylinder count of 6, typing 4 gives 360. Typing 6
                                    // keeps 6, because the check is strictly less than. Together
                                    // with the cylinder callback, this keeps the angle at or above
                                    // the cylinder count for edits made in this dialog.
                                    360
                                }else{
                                    // Values at or above the cylinder count are stored as typed,
                                    // within the field's 1..1800 range.
                                    it.text.toInt()
                                }
                            }
                        )
                    }
                }

                // Confirm is the only place the model is written. It commits both values together
                // and also resets firstLineLocal and lastLineLocal to 350 and -350.
                DefaultBotton(
                    modifier = Modifier
                        .size(70.dp,40.dp),
                    content = LocalizationManager.getString("common_confirm"),
                    selected = false,
                    onClick = {
                        phaseScaleVm.model.cylinder = cylinder
                        phaseScaleVm.model.angle = angle
                        phaseScaleVm.model.firstLineLocal = 350
                        phaseScaleVm.model.lastLineLocal = -350
                        onDismissRequest()
                    }
                )

            }
        }
    }
}
