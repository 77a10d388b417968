/*
 * Draws a toggle button for a zoom state held by the caller: each click passes the inverted isZoom
 * to onClick. Zoomed, it gains a border and bold label text.
 */
package home.custom

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import home.drawBorder

import utils.ColorUtility

@Composable
fun ZoomButton(
    text: String,
    isZoom: Boolean,
    modifier: Modifier = Modifier,
    onClick: (isZoom: Boolean) -> Unit
) {
    // Both states use the same padding, so toggling only adds the border and never moves the
    // button.
    val zoomModifier = if (isZoom) {
        modifier
            .drawBorder(strokeWidth = 5.dp)
            .padding(start = 10.dp, end = 20.dp)
    } else {
        modifier
            .padding(start = 10.dp, end = 20.dp)
    }
    // No state is kept here, so the look changes only when the caller recomposes with the value it
    // received; ignoring onClick leaves the button unchanged.
    Button(
        onClick = {
            onClick(!isZoom)
        },
        modifier = zoomModifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ColorUtility.topBgColor
        ),
    ) {
        Text(text = text, color = ColorUtility.whiteColor, fontWeight = if (isZoom) FontWeight.Bold else FontWeight.Normal)
    }
}
