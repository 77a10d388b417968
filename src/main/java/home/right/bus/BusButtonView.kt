/*
 * Draws one bus row as a tap target with an optional info box beside it. The 55 by 60 dp button
 * stacks a stretched background image, a 5 by 30 dp colour flag at its left edge and the name
 * column. The flag shows the bus colour only while showCh is true and the border colour otherwise.
 * The info box and the type line appear only while showCh is true. A click passes the current
 * showCh rather than a new value, so the caller decides what to toggle.
 */
package home.right.bus

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import utils.ColorUtility

/**
 * S1/S2 row of the multifunction pane, the same shape as the channel rows: a button with the bus
 * colour flag, the bus name and, while decoding is on, the bus type under it; beside it a box with
 * [content] (level and baud) while decoding is on. A tap reports whether decoding was on.
 */
@Composable
fun BusButtonView(
    modifier: Modifier = Modifier,
    content: String,
    name: String,
    spsBusColor: Color,
    showCh: Boolean,
    channelTypeContent: String?,
    channelOnClick: (Boolean) -> Unit,
) {
    // Shared by the bus type line and the info box text, so both keep the same size.
    val contentSize = 9.sp
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 1.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed size makes every bus button match; clickable comes after size, so the tap area
        // is exactly the button.
        Box(
            modifier = Modifier.size(55.dp, 60.dp).clickable { channelOnClick(showCh) },
            contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the image to the whole box without keeping its aspect ratio.
            Image(
                painter = painterResource("btn2_normal.9.png"),
                contentDescription = "background",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                // The colour flag sits 5 dp in from the left edge, under the name column, which is
                // drawn later.
                Box(
                    modifier = Modifier.padding(start = 5.dp).size(5.dp, 30.dp)
                        .background(if (showCh) spsBusColor else ColorUtility.borderColor)
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = name,
                    color = ColorUtility.whiteColor,
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = 14.sp)
                )
                // The type line needs both decoding on and a non-null text; while decoding is off,
                // a given type is hidden too.
                if (showCh && channelTypeContent != null) {
                    Text(
                        text = channelTypeContent,
                        color = ColorUtility.whiteColor,
                        textAlign = TextAlign.Center,
                        style = TextStyle(fontSize = contentSize)
                    )
                }
            }
        }
        if (showCh) {
            // Composed only while decoding is on, so the row is just the button when it is off.
            Box(
                modifier = Modifier.fillMaxHeight().padding(horizontal = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource("btn_normal.9.png"),
                    contentDescription = "background",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // Drawn over the background image because a Box stacks its children in order.
                Text(
                    text = content,
                    color = ColorUtility.whiteColor,
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = contentSize)
                )
            }
        }
    }
}
