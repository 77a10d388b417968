/*
 * Shows one row of common display settings: a horizontal-reference picker and a 0–100 brightness
 * slider with a percent readout. Each control keeps local Compose state, which is seeded and kept
 * current from the view model's state stream. Each user change is sent back to the view model as
 * an intent. The picker's index and DisplayHorRef are linked by ordinal, so the labels from
 * getHorRefTypeNames must follow the enum's declaration order.
 */
package home.top.menu.display

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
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
import androidx.compose.ui.unit.dp

import com.brinodex.plugin.display.DisplayHorRef

import home.custom.SelectTypeList

import java.util.ArrayList

import org.koin.java.KoinJavaComponent

import utils.ColorUtility
import utils.LocalizationManager

@Composable fun DisplayCommonView() {
    val vm by KoinJavaComponent.inject<DisplayVm>(DisplayVm::class.java)
    // The initial value is shown only until the view model's first UpdateCommon or
    // UpdateBrightness state arrives.
    var brightness by remember { mutableStateOf(50f) }
    var horRef by remember { mutableStateOf(DisplayHorRef.Center) }
    // The Unit key makes the request and collection start once per entry into composition; leaving
    // composition cancels the collection.
    LaunchedEffect(Unit) {
        // Asks for the current settings; the UpdateCommon reply collected below sets both
        // brightness and horRef together.
        vm.onDispatch(DisplayIntent.Common)
        // collect suspends for as long as the effect lives, so any code placed after it in this
        // block would not run.
        vm.viewStates.collect { state ->
            when (state) {
                is DisplayState.UpdateCommon -> {
                    brightness = state.brightness.toFloat()
                    horRef = state.displayHorRef
                }
                is DisplayState.UpdateBrightness -> {
                    brightness = state.brightness.toFloat()
                }
                is DisplayState.UpdateHorRef -> {
                    horRef = state.displayHorRef
                }
                else -> {}
            }
        }
    }
    Row(
        modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = LocalizationManager.getString("menu_display_horRef"),
            modifier = Modifier.padding(start = 10.dp, end = 20.dp),
            color = ColorUtility.whiteColor
        )
        // The selected index is the current enum ordinal, and a clicked index is turned back into
        // the enum through values()[it].
        SelectTypeList(
            Modifier.size(width = 75.dp, height = 40.dp),
            getHorRefTypeNames(),
            horRef.ordinal,
            onClick = {
                vm.onDispatch(DisplayIntent.HorRef(DisplayHorRef.values()[it]))
            }
        )
        Text(
            text = LocalizationManager.getString("menu_display_horRef_brightness"),
            modifier = Modifier.padding(start = 150.dp, end = 20.dp),
            color = ColorUtility.whiteColor
        )
        // With steps = 99 over 0..100 there are 101 stops, one per whole percent. An intent is
        // dispatched on every value change, so a drag sends one intent for each step passed.
        Slider(
            value = brightness,
            onValueChange = {
                brightness = it
                vm.onDispatch(DisplayIntent.Brightness(brightness.toInt()))
            },
            modifier = Modifier.width(300.dp),
            valueRange = 0f..100f,
            steps = 99,
            colors = SliderDefaults.colors(
                thumbColor = ColorUtility.borderColor,
                activeTrackColor = Color.Red,
                inactiveTrackColor = ColorUtility.borderColor,
                activeTickColor = ColorUtility.transparencyColor,
                inactiveTickColor = ColorUtility.transparencyColor,
            )
        )
        // The percentage is truncated by toInt, so 37.9f reads "37%".
        Text(
            text = "${brightness.toInt()}%",
            modifier = Modifier.padding(start = 10.dp),
            color = ColorUtility.borderColor
        )
    }
}
/**
 * The label at index i is shown for DisplayHorRef.values()[i], so the order of these adds must
 * match the enum.
 */
private fun getHorRefTypeNames(): ArrayList<String> {
    val list = ArrayList<String>()
    list.add(LocalizationManager.getString("menu_display_horRef_center"))
    list.add(LocalizationManager.getString("menu_display_horRef_trigPos"))
    return list
}
