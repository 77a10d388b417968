/*
 * Shows a modal dialog for picking a nanosecond value with a label, a text readout and two ruler
 * scales, a small one beside the readout and a large one below it. The caller's curValue is turned
 * into value-plus-unit text for the readout, and both scales are also given curValue with the
 * minNs to maxNs range. When either scale reports a change, the readout text is rebuilt, converted
 * back to nanoseconds through TopUtilScale and passed to onCurValue.
 */
package home.custom.scaleruler

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import utils.ColorUtility

/**
 * The value shown comes from curValue, so a new value only sticks if the caller stores what
 * onCurValue reports and passes it back in.
 */
@Composable
fun RulerView(
    content: String,
    curValue: Long,
    minNs: Long,
    maxNs: Long,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onCurValue: (Long) -> Unit
) {
    // The initial string never reaches the screen, because the next lines overwrite it on every
    // composition before the readout is drawn.
    val holdOffTimeStr = remember { mutableStateOf("200.0ns") }
    // The displayed text always follows the current value passed in by the caller
    val scaleValue = TopUtilScale.getValueFromNS(curValue)
    holdOffTimeStr.value = "${scaleValue.value}${scaleValue.itemUnit}"
    // Both a back press and a click outside go to onDismissRequest, so the caller decides whether
    // the dialog closes.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This fixed 100dp height is what the weighted rows below divide up.
            Column(
                modifier = modifier
                    .size(width = 450.dp, height = 100.dp)
                    .background(ColorUtility.topBgColor)
                    .border(1.dp, ColorUtility.borderColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Weights 3 and 5 split the inner column's height into three eighths and five
                    // eighths, roughly 37.5dp for this row and 62.5dp for the large scale.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(3f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The 15dp padding on each side of the 96dp width leaves 66dp for the
                        // label text.
                        Text(
                            text = content,
                            modifier = Modifier
                                .width(96.dp)
                                .padding(horizontal = 15.dp),
                            color = ColorUtility.whiteColor,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                        // The background comes after the end padding, so the black area is only
                        // 128dp wide, leaving a 20dp gap before the small scale.
                        Box(
                            modifier = Modifier
                                .size(width = 148.dp, height = 35.dp)
                                .padding(end = 20.dp)
                                .background(ColorUtility.blackColor),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = holdOffTimeStr.value,
                                color = ColorUtility.whiteColor
                            )
                        }
                        // The callback's third argument is ignored. For value 150.0 and unit "ns",
                        // the readout becomes "150.0ns", and that same string is parsed back to
                        // nanoseconds for the caller. Keying remember on onCurValue rebuilds the
                        // lambda whenever the caller passes a different callback.
                        val onValueChange = remember(holdOffTimeStr, onCurValue) {
                            { value: Double, unit: String, _: Double ->
                                holdOffTimeStr.value = value.toString() + unit
                                onCurValue(TopUtilScale.getNSFromValue(holdOffTimeStr.value))
                            }
                        }
                        // align(Alignment.Top) overrides the row's vertical centring for this
                        // scale only.
                        TopViewScaleSmall(
                            Modifier
                                .size(width = 200.dp, height = 45.dp)
                                .padding(top = 3.dp)
                                .align(Alignment.Top),
                            curValue,
                            minNs,
                            maxNs,
                            onValueChange
                        )
                    }
                    val largeModifier = Modifier
                        .fillMaxWidth()
                        .weight(5f)
                        .padding(5.dp)
                    // This has the same logic as the small scale's callback, so moving either
                    // scale updates the same readout and reports through the same onCurValue.
                    val onValueChange = remember(holdOffTimeStr, onCurValue) {
                        { value: Double, unit: String, _: Double ->
                            holdOffTimeStr.value = value.toString() + unit
                            onCurValue(TopUtilScale.getNSFromValue(holdOffTimeStr.value))
                        }
                    }
                    TopViewScaleLarge(
                        largeModifier,
                        curValue,
                        minNs,
                        maxNs,
                        onValueChange
                    )
                }
            }
        }
    }

}
