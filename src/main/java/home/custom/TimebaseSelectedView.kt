/*
 * Shows a dialog for choosing a timebase from 37 labels, running from 1ks down to 1ns, laid out as
 * a wrapping grid of buttons. The button matching the current choice is highlighted. When the
 * dialog opens, timebaseEffect listens to BottomVm's view events and asks for the current index,
 * and the reply updates the shared timebase state. A click sets that same state, sends the chosen
 * list index to BottomVm and closes the dialog. BottomVm receives only positions in this list, so
 * the order of the labels is what the view model relies on.
 */
package home.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.brinodex.appstore.utils.collect_new

import home.bottom.BottomEvent
import home.bottom.BottomIntent
import home.bottom.BottomVm

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

import utils.ColorUtility

@Composable
fun TimebaseSelectedView(right: Boolean, onDismissRequest: () -> Unit) {
    // The scrim has alpha 0, so nothing behind is dimmed. Turning off the platform default width
    // lets the content span the whole window. Back press and outside taps both dismiss.
    Dialog(
        onDismissRequest = onDismissRequest, DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
            scrimColor = Color.Black.copy(alpha = 0f)
        )
    ) {
        // The `by` delegate resolves BottomVm from Koin on first access.
        val bottomVm by KoinJavaComponent.inject<BottomVm>(BottomVm::class.java)
        // Positions here are the indices exchanged with BottomVm: 0 is "1ks", 9 is "1s", 10 is
        // "500ms" and 18 is "1ms".
        val items = arrayListOf(
            "1ks",
            "500s",
            "200s",
            "100s",
            "50s",
            "20s",
            "10s",
            "5s",
            "2s",
            "1s",
            "500ms",
            "200ms",
            "100ms",
            "50ms",
            "20ms",
            "10ms",
            "5ms",
            "2ms",
            "1ms",
            "500us",
            "200us",
            "100us",
            "50us",
            "20us",
            "10us",
            "5us",
            "2us",
            "1us",
            "500ns",
            "200ns",
            "100ns",
            "50ns",
            "20ns",
            "10ns",
            "5ns",
            "2ns",
            "1ns"
        )
        // Starts on items[0], "1ks", until BottomVm reports the real index. remember keeps the
        // value across recompositions.
        val timebase = remember { mutableStateOf(items[0]) }

        // The Unit key starts this once when the dialog enters composition, and it is cancelled
        // when the dialog leaves.
        LaunchedEffect(Unit) {
            timebaseEffect(bottomVm, items, timebase)
        }

        // A tap on the empty full-height area around the panel dismisses the dialog, and the panel
        // is aligned to the bottom.
        Row(
            Modifier.fillMaxHeight().clickable {
                onDismissRequest()
            }, Arrangement.Start, Alignment.Bottom
        ) {
            // When right is true, 200dp of end padding keeps the panel clear of the right side.
            // The panel also sits 65dp above the bottom.
            Row(
                Modifier.fillMaxWidth().padding(end = if (right) 200.dp else 0.dp, bottom = 65.dp)
                    .background(ColorUtility.topBgColor).border(
                        1.dp, ColorUtility.borderColor
                    // Consumes clicks on the panel so they do not dismiss the dialog
                    ).clickable(onClick = {}),
                Arrangement.Start,
                Alignment.Top
            ) {
                // With an unlimited item count per row, line breaks depend only on the available
                // width.
                FlowRow(
                    modifier = Modifier.padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalArrangement = Arrangement.Top,
                    maxItemsInEachRow = Int.MAX_VALUE
                ) {
                    // `it` is the item index. A button is highlighted when its label equals
                    // timebase.value.
                    repeat(items.size) {
                        Button(
                            onClick = {
                                timebaseItemClick(items, it, onDismissRequest, timebase, bottomVm)
                            },
                            modifier = Modifier.padding(horizontal = 15.dp).size(80.dp, 50.dp),
                            colors = if (timebase.value == items[it]) ButtonDefaults.buttonColors(
                                backgroundColor = ColorUtility.buttonClickColor,
                                contentColor = ColorUtility.whiteColor
                            ) else ButtonDefaults.buttonColors(
                                backgroundColor = ColorUtility.topBgColor,
                                contentColor = ColorUtility.whiteColor
                            )
                        ) {
                            itemText(items[it])
                        }
                    }
                }
            }
        }
    }
}

/**
 * Highlights the picker entry of the current timebase: listens for its index, then asks for it.
 */
internal suspend fun timebaseEffect(bottomVm: BottomVm, items: ArrayList<String>, timebase: MutableState<String>) =
    coroutineScope {
        // The collector runs in a child coroutine so the request below can be sent while it keeps
        // listening. coroutineScope does not return until that collector ends.
        launch {
            bottomVm.viewEvents.collect_new {
                // Out-of-range indices, such as 37 or -1, are ignored and leave the highlight
                // unchanged.
                if (it is BottomEvent.HorScaleSelectedIndex && it.index in items.indices) {
                    timebase.value = items[it.index]
                }
            }
        }
        bottomVm.onDispatch(BottomIntent.GetHorScaleSelectedIndex)
    }

internal fun timebaseItemClick(
    items: ArrayList<String>,
    index: Int,
    onDismissRequest: () -> Unit,
    timebase: MutableState<String>,
    bottomVm: BottomVm
) {
    // Sets the highlight locally first, then reports the index, then closes the dialog.
    timebase.value = items[index]
    bottomVm.onDispatch(BottomIntent.HorScaleSelected(index))
    onDismissRequest()
}

/**
 * Every picker label uses this white text style.
 */
@Composable
internal fun itemText(text: String) {
    Text(text, color = ColorUtility.whiteColor)
}
