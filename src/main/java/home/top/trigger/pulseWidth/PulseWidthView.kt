/*
 * Compose screen for pulse-width trigger settings: source channel, polarity, condition and pulse
 * width. On first composition it starts two collectors, one on the shared trigger view model and
 * one on its pulse-width model, then asks them to reload pulse settings and report type and
 * source. The collectors write the replies into local state. User choices update that state and
 * send matching intents back. The width is edited in a ruler dialog opened from the condition
 * selector.
 */
package home.top.trigger.pulseWidth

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
import androidx.compose.ui.unit.dp

import com.brinodex.appstore.utils.collect_new

import home.custom.SelectTypeList
import home.custom.scaleruler.RulerView
import home.custom.scaleruler.TopUtilScale
import home.draw.widget.ChannelType
import home.right.trigger.TriggerEvent
import home.right.trigger.TriggerIntent
import home.right.trigger.TriggerVm

import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager

/**
 * 脉冲宽度
 */
@Composable
fun PulseWidthView() {
    // List order fixes the index sent with SetSource and received as event.source, so CH1 is 0 and
    // CH4 is 3.
    val channelTypes = arrayListOf(
        ChannelType.CH1.name,
        ChannelType.CH2.name,
        ChannelType.CH3.name,
        ChannelType.CH4.name
    )
    val polarityTypes =
        arrayListOf(
            LocalizationManager.getString("main_menu_trigger_positive"),
            LocalizationManager.getString("main_menu_trigger_negative")
        )
    val conditionTypes = arrayListOf(
        LocalizationManager.getString("main_menu_trigger_condition_Less_than"),
        LocalizationManager.getString("main_menu_trigger_condition_greater"),
        LocalizationManager.getString("main_menu_trigger_condition_equal"),
        LocalizationManager.getString("main_menu_trigger_condition_not_equal")
    )
    // Channel, polarity and condition are indices into the lists above. They start at 0 until the
    // first events arrive.
    var channel by remember { mutableStateOf(0) }
    var polarity by remember { mutableStateOf(0) }
    var condition by remember { mutableStateOf(0) }


    // The label is only rewritten in the CheckPulseStatus handler. Until then it shows this
    // initial text.
    var timeValueStr by remember { mutableStateOf("1.0us") }
    var showDialog by remember { mutableStateOf(false) }
    // Raw width value, handed both to TopUtilScale.getValueFromNS for the label and to the ruler
    // as its current position.
    var timeValue by remember { mutableStateOf(1L) }

    val triggerVm by KoinJavaComponent.inject<TriggerVm>(TriggerVm::class.java)
    val pulseWidthVM = triggerVm.pulseWidthVM
    // The Unit key runs this block once while the view stays in composition. Both collectors run
    // as child coroutines and are cancelled when it leaves.
    LaunchedEffect(Unit) {
        launch {
            triggerVm.viewEvents.collect_new { event ->
                when (event) {
                    is TriggerEvent.UpdateSource -> {
                        // Only source updates are taken from the shared view model here. Other
                        // events are ignored.
                        channel = event.source
                    }

                    else -> {}
                }
            }
        }
        launch {
            pulseWidthVM.viewEvents.collect_new { event ->
                when (event) {
                    is TriggerPulseEvent.CheckPulseStatus -> {
                        // One status event refreshes condition, polarity and width together, so
                        // the three controls stay consistent with each other.
                        condition = event.condition
                        polarity = event.polarity
                        timeValue = event.timeValue
                        // The converted value and unit are joined without a space, so value 1.0
                        // with unit "us" gives "1.0us".
                        TopUtilScale.getValueFromNS(timeValue).apply {
                            timeValueStr = "$value$itemUnit"
                        }
                    }

                    else -> {}
                }
            }
        }

        // These requests are issued after both collectors have been launched within the same
        // effect.
        pulseWidthVM.onDispatch(TriggerPulseIntent.reloadPulse)

        triggerVm.onDispatch(TriggerIntent.GetType)
        triggerVm.onDispatch(TriggerIntent.GetSource)

    }



    // The first row holds the source and polarity selectors. The 150dp end padding on the source
    // group separates the two.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                top = 20.dp,
                bottom = 20.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.padding(start = 15.dp, end = 150.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                LocalizationManager.getString("main_menu_trigger_edge_source"), Modifier.padding(
                    start = 10.dp,
                    end = 10.dp
                ), ColorUtility.whiteColor
            )
            // Picking a channel updates the local index at once, then sends the same index as
            // SetSource.
            SelectTypeList(
                Modifier.size(60.dp, 40.dp),
                channelTypes,
                channel,
                onClick = {
                    channel = it
                    triggerVm.onDispatch(
                        TriggerIntent.SetSource(
                            it
                        )
                    )
                }
            )


        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                LocalizationManager.getString("main_menu_trigger_polarity"), Modifier.padding(
                    start = 10.dp,
                    end = 10.dp
                ), ColorUtility.whiteColor
            )

            SelectTypeList(
                Modifier.size(60.dp, 40.dp),
                polarityTypes,
                polarity,
                onClick = {
                    polarity = it
                    pulseWidthVM.onDispatch(TriggerPulseIntent.SetPolarity(it))
                }
            )

        }
    }

    // The second row holds the condition selector, which also shows the width label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                bottom = 20.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            LocalizationManager.getString("main_menu_trigger_condition"), Modifier.padding(
                start = 10.dp,
                end = 10.dp
            ), ColorUtility.whiteColor
        )

        // This selector gets the width text plus a second callback, onClickCondition, which opens
        // the ruler dialog instead of changing the condition.
        SelectTypeList(
            Modifier.size(60.dp, 40.dp),
            conditionTypes,
            condition,
            timeValueStr,
            onClickCondition = {
                showDialog = true
            },
            onClick = {
                condition = it
                pulseWidthVM.onDispatch(
                    TriggerPulseIntent.SetCondition(
                        condition
                    )
                )

            }
        )


    }

    // The ruler is bounded by the pulse model's timeValueMin and timeValueMax. Dismissing it only
    // hides it and sends nothing.
    if (showDialog) {
        RulerView(
            LocalizationManager.getString("main_menu_trigger_pulse_width"),
            timeValue,
            pulseWidthVM.timeValueMin,
            pulseWidthVM.timeValueMax, onDismissRequest = {
                showDialog = false
            },
            onCurValue = {
                timeValue = it
                pulseWidthVM.onDispatch(TriggerPulseIntent.SetTimeValue(timeValue))
                pulseWidthVM.onDispatch(TriggerPulseIntent.reloadPulse)
            }
        )
    }


}
