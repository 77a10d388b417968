/*
 * A Compose button that summarizes the current trigger setup: a slope or polarity icon, a round
 * badge with the source channel number in that channel's color, and a one-line description.
 * Remembered states shared with six collector coroutines drive the display. One LaunchedEffect
 * injects the trigger, trigger-level and two bus view models through Koin, starts the collectors,
 * then asks for the current level, type and source. Clicking toggles the trigger top panel open or
 * closed. busEffect turns LIN and CAN bus events into the description text, and some events
 * rewrite the last two characters of the text already shown.
 */
package home.custom

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.LINWhen
import home.right.bus.BusEvent
import home.right.bus.BusVM
import home.right.trigger.TriggerIntent
import home.right.trigger.TriggerLeveIntent
import home.right.trigger.TriggerLevelVm
import home.right.trigger.TriggerVm
import home.right.trigger.UserTriggerType
import home.top.TopType
import kotlinx.coroutines.launch
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun TriggerBorderButton(
    openedTopType: TopType,
    iconWidth: Dp = 38.dp,
    iconHeight: Dp = 35.dp,
    onClick: (TopType) -> Unit
) {
    // Edge icon names keyed by an integer. Key 0 is also the icon shown before any event arrives.
    val trgEdgeIconMap = mapOf(
        0 to "trigger_s.png",
        1 to "trigger_x.png",
        2 to "trigger_d.png",
    )
    // Channel index 0 to 3 maps to its color. The badge shows index plus one, so source 0 displays
    // "1".
    val channelColorMap = mapOf(
        0 to ColorUtility.channel1Color,
        1 to ColorUtility.channel2Color,
        2 to ColorUtility.channel3Color,
        3 to ColorUtility.channel4Color
    )
    // Pulse polarity icons keyed 0 and 1. They are written into the same triggerImg state as the
    // edge icons, so whichever collector writes last wins.
    val trgPulsePolarityIconMap = mapOf(
        0 to "trg_pulse_polarity_p.png",
        1 to "trg_pulse_polarity_n.png",
    )
    // Only keys 1 and 2 exist here, matching the two bus view models qualified "Bus1" and "Bus2".
    val busColorMap = mapOf(
        1 to ColorUtility.s1Color,
        2 to ColorUtility.s2Color
    )
    // busEffect indexes this list by CANWhen ordinal, so its nine entries must follow the enum's
    // order and count; a missing entry throws IndexOutOfBoundsException.
    val canConditionTypeNames = arrayListOf(
        LocalizationManager.getString("main_menu_trigger_can_start"),
        LocalizationManager.getString("main_menu_trigger_can_remote_id"),
        LocalizationManager.getString("main_menu_trigger_can_data_id"),
        LocalizationManager.getString("main_menu_trigger_can_rd_id"),
        LocalizationManager.getString("main_menu_trigger_can_id_data"),
        LocalizationManager.getString("main_menu_trigger_can_wrongF"),
        LocalizationManager.getString("main_menu_trigger_can_all_error"),
        LocalizationManager.getString("main_menu_trigger_can_ack_error"),
        LocalizationManager.getString("main_menu_trigger_can_over_load"),
    )

    // Indexed by LINWhen ordinal in busEffect, so these three entries must match that enum's
    // order.
    val linConditionTypeNames = arrayListOf(
        LocalizationManager.getString("main_menu_trigger_lin_sync_rising"),
        LocalizationManager.getString("main_menu_trigger_lin_frame_id"),
        LocalizationManager.getString("main_menu_trigger_lin_id_data"),
    )

    // These states live across recompositions and are written by the collectors. The defaults give
    // the channel-1 color, source 0, Edge type, a visible badge and empty text.
    val triggerImg = remember { mutableStateOf<String>(trgEdgeIconMap[0]!!) }  // trg img name
    val triggerSource = remember { mutableStateOf(0) }
    val triggerColor = remember { mutableStateOf<Color>(channelColorMap[0]!!) }
    val triggerText = remember { mutableStateOf("") }
    val type = remember { mutableStateOf<UserTriggerType>(UserTriggerType.Edge) }
    val triggerSourceDisplay = remember { mutableStateOf(true) }

    // The Lazy object itself is handed to the collectors, while the delegated property resolves
    // the view model on first use here.
    val triggerVmLazy = KoinJavaComponent.inject<TriggerVm>(TriggerVm::class.java)
    val triggerVm: TriggerVm by triggerVmLazy
    val triggerLevelVmLazy = KoinJavaComponent.inject<TriggerLevelVm>(TriggerLevelVm::class.java)
    val triggerLevelVm: TriggerLevelVm by triggerLevelVmLazy
    // Kept as Lazy values without delegation, because both bus view models are only passed on to
    // collectors and busEffect callers.
    val busS1VM = KoinJavaComponent.inject<BusVM>(
        BusVM::class.java,
        qualifier = named("Bus1"),
    )
    val busS2VM = KoinJavaComponent.inject<BusVM>(
        BusVM::class.java,
        qualifier = named("Bus2"),
    )

    // The Unit key runs this block once while the button stays in composition. Leaving composition
    // cancels every launched collector with it.
    LaunchedEffect(Unit) {
        launch {
            collectTriggerEvents(
                triggerVmLazy, channelColorMap, busColorMap, type, triggerSourceDisplay,
                triggerImg, busS1VM, busS2VM, triggerSource, triggerColor
            )
        }
        launch {
            collectEdgeEvents(triggerVmLazy, trgEdgeIconMap, triggerImg)
        }
        launch {
            collectPulseEvents(triggerVmLazy, trgPulsePolarityIconMap, triggerImg)
        }
        launch {
            collectTriggerLevelEvents(triggerLevelVmLazy, type, triggerText)
        }
        launch {
            collectS1BusEvents(busS1VM, type, linConditionTypeNames, canConditionTypeNames, triggerText)
        }
        launch {
            collectS2BusEvents(busS2VM, type, linConditionTypeNames, canConditionTypeNames, triggerText)
        }
        // Dispatched after the collectors are launched, these requests ask the view models to
        // publish the current level, type and source so the display fills in.
        triggerLevelVm.onDispatch(TriggerLeveIntent.GetTriggerLevel)
        triggerVm.onDispatch(TriggerIntent.GetType)
        triggerVm.onDispatch(TriggerIntent.GetSource)
    }

    val stroke = BorderStroke(1.dp, ColorUtility.borderColor)
    Row(
        modifier = Modifier.padding(horizontal = 10.dp)
            .size(150.dp, 45.dp)
            .border(stroke, shape = RoundedCornerShape(4.dp))
            .clickable {
                // A click while the trigger panel is already open sends NullTopType to close it;
                // otherwise it opens the panel.
                if (openedTopType == TopType.TriggerTopType) {
                    onClick(TopType.NullTopType)
                } else {
                    onClick(TopType.TriggerTopType)
                }
            },
        verticalAlignment = Alignment.CenterVertically

    ) {
        // The icon path comes from triggerImg, so any name put there must exist as a resource.
        Image(
            painter = painterResource(triggerImg.value),
            contentDescription = "TriggerImage",
            modifier = Modifier.size(iconWidth, iconHeight).padding(start = 10.dp)
        )
        Spacer(Modifier.width(5.dp))
        Column(
            modifier = Modifier.padding(top = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = LocalizationManager.getString("common_trigger"),
                modifier = Modifier.padding(top = 0.dp),
                color = ColorUtility.whiteColor,
                fontSize = 11.sp,
                lineHeight = 12.sp
            )
            Spacer(Modifier.height(7.dp))
            Row(verticalAlignment = Alignment.Top) {
                // The collector that handles trigger events can hide the badge, leaving only the
                // text.
                if (triggerSourceDisplay.value) {
                    Box(
                        modifier = Modifier.size(15.dp)
                            .border(1.dp, triggerColor.value, RoundedCornerShape(50.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = (triggerSource.value + 1).toString(),
                            color = triggerColor.value,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // Kept to one ellipsized line, because the whole row is fixed at 150 by 45 dp.
                Text(
                    text = triggerText.value,
                    color = triggerColor.value,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Builds triggerText as "<sText> LIN <info>" or "<sText> CAN <info>", where sText is the caller's
 * prefix. Any other BusEvent leaves the text unchanged.
 */
fun busEffect(
    linConditionTypeNames: ArrayList<String>,
    canConditionTypeNames: ArrayList<String>,
    triggerText: MutableState<String>,
    busState: BusEvent,
    sText: String,
) {

    if (busState is BusEvent.UpdateLinWhen) {
        // Starts from the localized name for the LIN condition, chosen by ordinal.
        var info = linConditionTypeNames[busState.linWhen.ordinal]
        when (busState.linWhen) {
            LINWhen.FrameID -> {
                // For example, sText "S1", name N and idValue "3A" give "S1 LIN N ID=3A".
                info += " ID=" + busState.idValue
            }

            LINWhen.IDAndData -> {
                // For ID-and-data, the condition name is dropped and only the ID part remains.
                info = " ID=" + busState.idValue
            }

            else -> {}
        }
        triggerText.value = "$sText LIN $info"
    } else if (busState is BusEvent.UpdateLINID) {
        // Replaces the last two characters, which are assumed to be the previous ID, with the new
        // linID. For example, "S1 LIN N ID=3A" with linID "1F" becomes "S1 LIN N ID=1F". Text
        // shorter than two characters throws StringIndexOutOfBoundsException.
        val s = triggerText.value.substring(0, triggerText.value.length - 2)
        triggerText.value = s + busState.linID
    } else if (busState is BusEvent.UpdateLinIDAndDataID) {
        // Uses the same two-character replacement as UpdateLINID, applied to ID-and-data text.
        val s = triggerText.value.substring(0, triggerText.value.length - 2)
        triggerText.value = s + busState.linID
    } else if (busState is BusEvent.UpdateCanWhen) {
        var info = canConditionTypeNames[busState.canWhen.ordinal]
        if (busState.canWhen == CANWhen.IDAndData) {
            // For CAN ID-and-data, idValue is shown in place of the condition name.
            info = busState.idValue
        }
        triggerText.value = "$sText CAN $info"
    } else if (busState is BusEvent.UpdateCanIdAndDataID) {
        // Rebuilds the whole CAN text from the combined ID and data value, with no condition name.
        triggerText.value = "$sText CAN " + busState.canIdAndDataID
    }
}
