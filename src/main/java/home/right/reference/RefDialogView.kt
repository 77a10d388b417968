/*
 * Builds the reference popup from two lists that the view model sends as events, plus a local
 * selection. On first composition it starts collecting events and then asks for the bind data and
 * the stored-waveform list. Each list lands in a remembered state, so each new event redraws the
 * popup. The selected reference index lives only in this composable and is sent with each binding
 * request. Switch changes and bindings go back as intents, and the screen changes only when the
 * view model answers with a fresh list.
 */
package home.right.reference

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brinodex.appstore.utils.collect_new
import com.brinodex.plugin.reference.ReferenceIndexInfo
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import utils.ColorUtility
import utils.LocalizationManager

/**
 * Reference popup: the four reference channels R1-R4 with their bound waveform and on/off switch,
 * and the stored waveforms. Tapping a reference row selects it; tapping a stored waveform binds it
 * to the selected reference.
 */
@Composable
fun RefDialogView(modifier: Modifier = Modifier) {
    // Resolved through Koin by delegation; the lookup runs on the first read of vm.
    val vm: ReferenceVm by KoinJavaComponent.inject(ReferenceVm::class.java)
    // Copies of the model's elements, so a changed binding or switch is a new state value.
    val bindData = remember { mutableStateOf(listOf<ReferenceModel.ReferenceElement>()) }
    val refList = remember { mutableStateOf(listOf<ReferenceIndexInfo>()) }
    // Index 0 to 3 of the selected reference row; it starts at R1 again whenever the popup
    // re-enters composition, because remember does not survive leaving it.
    val selectedRef = remember { mutableStateOf(0) }

    // The Unit key runs this once while the popup stays composed; the collector is cancelled when
    // the popup leaves.
    LaunchedEffect(Unit) {
        launch {
            vm.viewEvents.collect_new {
                // Other event types are ignored here.
                when (it) {
                    is ReferenceEvent.UpdateBindData -> bindData.value = it.data.map { e -> e.copy() }
                    is ReferenceEvent.UpdateRefIndexList -> refList.value = it.data
                    else -> {}
                }
            }
        }
        vm.onDispatch(ReferenceIntent.GetBindData)
        vm.onDispatch(ReferenceIntent.GetRefIndexList)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        // A clickable with an empty handler takes taps on the panel, so they do not reach what
        // lies behind it.
        Column(
            modifier = Modifier
                .padding(bottom = 12.dp)
                .fillMaxHeight()
                .width(280.dp)
                .background(ColorUtility.channelInfoBgColor)
                .border(1.dp, ColorUtility.refColor)
                .clickable { },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = LocalizationManager.getString("reference_title"),
                modifier = Modifier.padding(5.dp),
                color = ColorUtility.whiteColor
            )
            // There are always four rows, R1 to R4, whether or not bind data has arrived; a
            // channel missing from the data shows the "none" text and an off switch.
            for (ch in 0 until 4) {
                // find takes the first element with that chNum, so any later duplicate is ignored.
                val element = bindData.value.find { it.chNum == ch }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .background(if (selectedRef.value == ch) ColorUtility.buttonClickColor else ColorUtility.channelInfoBgColor)
                        .clickable { selectedRef.value = ch }
                        .padding(horizontal = 5.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "R${ch + 1}", color = ColorUtility.refColor, fontSize = 14.sp)
                    // weight(1f) gives the name the space between the label and the switch; long
                    // names are cut to one line with an ellipsis.
                    Text(
                        text = element?.indexInfo?.name ?: LocalizationManager.getString("reference_none"),
                        modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                        color = ColorUtility.whiteColor,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Checked only when switchState is exactly true, and a missing element reads
                    // as off. The switch does not flip locally; it changes only after the view
                    // model sends new bind data.
                    Switch(
                        checked = element?.switchState == true,
                        // SetChannelSwitch itself sends the bind data again after a change.
                        onCheckedChange = { on -> vm.onDispatch(ReferenceIntent.SetChannelSwitch(on, ch)) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = ColorUtility.refColor,
                            checkedTrackColor = ColorUtility.refColor,
                            uncheckedTrackColor = ColorUtility.whiteColor
                        )
                    )
                }
            }
            Divider(color = ColorUtility.borderColor, thickness = 1.dp)
            Text(
                text = LocalizationManager.getString("reference_saved_list"),
                modifier = Modifier.padding(5.dp),
                color = ColorUtility.whiteColor
            )
            // weight(1f) lets the stored list fill the panel height left under the reference rows
            // and scroll within it.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // A tap binds this waveform to the selected row's index; the row's name updates
                // only when UpdateBindData comes back.
                items(refList.value) { info ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { vm.onDispatch(ReferenceIntent.SetBindData(selectedRef.value, info)) }
                            .padding(horizontal = 5.dp, vertical = 4.dp)
                    ) {
                        Text(text = info.name, color = ColorUtility.whiteColor, fontSize = 13.sp)
                        Text(text = info.time, color = ColorUtility.borderColor, fontSize = 10.sp)
                    }
                    // A divider follows every item, including the last.
                    Divider(color = ColorUtility.borderColor, thickness = 1.dp)
                }
            }
        }
    }
}
