/*
 * Draws a vertical trigger-level strip: a stretched background image that reports vertical drags,
 * with a clickable channel icon at the top and bottom and the rotated label between them. The
 * caller owns the selected channel and all actions; this composable only derives the icons from
 * `source` and forwards clicks and drags.
 */
package home.custom

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.onDrag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import utils.ColorUtility

/// 垂直触发电平控件，按钮上下切换触发源，中间显示文本，Bitmap作为固定背景图像
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TriggerLevelButton(
    modifier: Modifier = Modifier,
    source: Int,
    content: String,
    topClick: () -> Unit,
    bottomClick: () -> Unit,
    move: (Int, Float) -> Unit
) {
    // Index i holds channel i+1's icon, so the index math below assumes `source` is 0 to 3.
    val triggerLevelUpIcon =
        listOf("ch1_up.png", "ch2_up.png", "ch3_up.png", "ch4_up.png")
    val triggerLevelDownIcon =
        listOf("ch1_down.png", "ch2_down.png", "ch3_down.png", "ch4_down.png")
    // These initial values are overwritten on every composition by the assignments below, so only
    // the `source`-derived paths are ever shown.
    var topResourcePath by remember {
        mutableStateOf(triggerLevelUpIcon.last())
    }
    var bottomResourcePath by remember {
        mutableStateOf(triggerLevelDownIcon[1])
    }
    // 上方显示前一通道图标，下方显示后一通道图标（循环）
    topResourcePath = if (source > 0) triggerLevelUpIcon[source - 1] else triggerLevelUpIcon.last()
    // The bottom icon shows the next channel and wraps: source 1 gives ch3_down, source 3 gives
    // ch1_down. The top icon wraps the other way: source 0 gives ch4_up.
    bottomResourcePath = if (source + 1 >= 4) triggerLevelDownIcon[0] else triggerLevelDownIcon[source + 1]
    // This is a plain local rather than state, so writing it on resize does not trigger
    // recomposition.
    var imageHeight = 0
    Box(modifier = modifier.fillMaxHeight().width(67.dp), contentAlignment = Alignment.Center){
        Image(painter = painterResource("triglevel_bg.png"), contentScale = ContentScale.FillBounds, contentDescription = "background", modifier = Modifier.fillMaxHeight().onSizeChanged {
            // The measured height is in pixels, matching the pixel drag delta passed to `move`.
            imageHeight = it.height
        }.onDrag {
            // Each drag event passes the image height and the event's vertical delta in pixels,
            // which is positive when dragging down, so the caller can scale the change against the
            // strip.
            move(imageHeight, it.y)
        })
        // SpaceBetween pins the two icons to the ends and centers the label.
        Column(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Up button
            Image(painter = painterResource(topResourcePath),
                contentDescription = "background",
                modifier = Modifier.width(35.dp).padding(top = 30.dp).clickable(onClick = {
                    topClick()
                })
            )
            // The rotation happens only when drawing, so the label still takes its unrotated space
            // in the column.
            Text(
                text = content,
                modifier = Modifier.rotate(90f),
                color = ColorUtility.whiteColor,
                textAlign = TextAlign.Center,
                style = TextStyle(fontSize = 13.sp)
            )
            // Down button
            Image(painter = painterResource(bottomResourcePath),
                contentDescription = "background",
                modifier = Modifier.width(35.dp).padding(bottom = 30.dp).clickable(onClick = {
                    bottomClick()
                })
            )
        }
    }
}
