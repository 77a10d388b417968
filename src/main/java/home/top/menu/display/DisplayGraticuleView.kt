/*
 * Shows a grid-style selector and an intensity slider with its percent text, both fed from
 * DisplayVm's StateFlow. On entry the page dispatches Graticule, so the flow's current value is
 * UpdateGraticule carrying both values. Collection then starts and receives that value first.
 * Later states keep the local values in step. A user change goes out as a Mode or Intensity intent
 * and comes back as the matching state. States for the Common page fall into the else branch and
 * change nothing.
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
import com.brinodex.plugin.display.DisplayMode
import home.custom.SelectTypeList
import org.koin.java.KoinJavaComponent
import utils.ColorUtility
import utils.LocalizationManager

/**
 * The Graticule page of the Display tab: grid style (full, grid, reticle, frame) and grid
 * intensity, in the same layout as the Common page.
 */
@Composable
fun DisplayGraticuleView() {
    // Resolved lazily from Koin on first read.
    val vm by KoinJavaComponent.inject<DisplayVm>(DisplayVm::class.java)
    // 50 and Full are shown only until the first UpdateGraticule arrives.
    var intensity by remember { mutableStateOf(50f) }
    var mode by remember { mutableStateOf(DisplayMode.Full) }
    LaunchedEffect(Unit) {
        // Dispatching before collect matters: a StateFlow hands a new collector its latest value,
        // which is then this page's state.
        vm.onDispatch(DisplayIntent.Graticule)
        vm.viewStates.collect { state ->
            when (state) {
                is DisplayState.UpdateGraticule -> {
                    // The model keeps intensity as an Int; the slider needs a Float.
                    intensity = state.intensity.toFloat()
                    mode = state.displayMode
                }
                is DisplayState.UpdateIntensity -> intensity = state.intensity.toFloat()
                is DisplayState.UpdateDisplayMode -> mode = state.displayMode
                else -> {}
            }
        }
    }
    Row(
        modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The label, the selector, a second label, the slider and the percent text sit in one Row,
        // vertically centred.
        Text(
            text = LocalizationManager.getString("menu_display_grid_style"),
            modifier = Modifier.padding(start = 10.dp, end = 20.dp),
            color = ColorUtility.whiteColor
        )
        // List positions follow DisplayMode's declaration order.
        SelectTypeList(
            Modifier.size(width = 75.dp, height = 40.dp),
            getGridStyleNames(),
            mode.ordinal,
            onClick = { vm.onDispatch(DisplayIntent.Mode(DisplayMode.values()[it])) }
        )
        Text(
            text = LocalizationManager.getString("menu_display_grid_intensity"),
            modifier = Modifier.padding(start = 40.dp, end = 20.dp),
            color = ColorUtility.whiteColor
        )
        // A range of 0 to 100 with 99 steps gives 101 stops, one per whole percent, so toInt loses
        // nothing at a stop; 37f becomes 37. The local value is set before dispatching, so the
        // thumb follows the drag at once. Each change sends an intent, and the echoed
        // UpdateIntensity sets the same value again.
        Slider(
            value = intensity,
            onValueChange = {
                intensity = it
                vm.onDispatch(DisplayIntent.Intensity(intensity.toInt()))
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
        // Shows the truncated value, for example "37%".
        Text(
            text = "${intensity.toInt()}%",
            modifier = Modifier.padding(start = 10.dp),
            color = ColorUtility.borderColor
        )
    }
}

/**
 * Position i is shown for DisplayMode with ordinal i, and a click maps back through
 * DisplayMode.values(), so the captions must follow DisplayMode's declaration order.
 */
private fun getGridStyleNames(): ArrayList<String> = arrayListOf(
    LocalizationManager.getString("menu_display_grid_full"),
    LocalizationManager.getString("menu_display_grid_grid"),
    LocalizationManager.getString("menu_display_grid_retical"),
    LocalizationManager.getString("menu_display_grid_frame"),
)
