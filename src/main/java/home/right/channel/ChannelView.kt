package home.right.channel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import home.custom.ChannelResource
import kotlinx.coroutines.launch
import utils.ColorUtility

@Composable
fun ChannelView(
    modifier: Modifier = Modifier,
    channelInfoContext: String? = null,
    contentSize: TextUnit = 9.sp,
    contentColor: Color? = null,
    chStatus: Boolean,
    channelResource: ChannelResource,
    additionalInfo: String? = null,
    coupling: String? = null,
    bottomMessage: String? = null,
    reverse: Boolean? = null,
    channelOnClick: (Boolean) -> Unit,
    channelScaleAddClick: () -> Unit,
    channelScaleMinusClick: () -> Unit,
) {
    // Full width with 1dp of vertical padding; children are laid out from the start and centred
    // vertically, so the info strip sits to the right of the 55dp-wide channel button.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 1.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only this child receives contentSize, so it gets the 9.sp default unless a caller
        // overrides it. The info button below always falls back to its own 10.sp default.
        ChannelButton(
            contentSize = contentSize,
            chStatus = chStatus,
            channelResource = channelResource,
            additionalInfo = additionalInfo,
            coupling = coupling,
            bottomMessage = bottomMessage,
            reverse = reverse,
            onClick = channelOnClick
        )
        // Renders nothing when chStatus is false, so a channel that is off shows only its button
        // in this row.
        ChannelInfoButton(
            modifier = Modifier
                .fillMaxHeight()
                .padding(2.dp, 0.dp),
            context = channelInfoContext,
            contentColor = contentColor,
            chStatus = chStatus,
            channelResource = channelResource,
            channelScaleAddClick = channelScaleAddClick,
            channelScaleMinusClick = channelScaleMinusClick
        )
    }
}

/**
 * Draws the tappable channel tile with its name, optional flag strip, coupling icon, extra info
 * and a caption underneath. Taps report the current chStatus to onClick, leaving the caller to
 * decide the new state.
 */
@Composable
private fun ChannelButton(
    modifier: Modifier = Modifier,
    contentSize: TextUnit = 14.sp,
    chStatus: Boolean,
    channelResource: ChannelResource,
    additionalInfo: String? = null,
    coupling: String? = null,
    bottomMessage: String? = null,
    reverse: Boolean? = null,
    onClick: (Boolean) -> Unit
) {

    // The enabled flag is kept across recompositions. While it is false, taps on the tile do
    // nothing.
    val enabled = remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // 70dp tall, while the tappable box below is 60dp, which leaves 10dp for the optional
    // bottomMessage line.
    Column(
        modifier = modifier
            .size(55.dp, 70.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = modifier
                .size(55.dp, 60.dp)
                .clickable {
                    // Ignore further clicks until the coroutine re-enables the button
                    if (enabled.value) {
                        // Cleared before the coroutine starts and before onClick runs, so a second
                        // tap arriving during the same frame already sees false and is dropped.
                        enabled.value = false
                        coroutineScope.launch {
                            enableChannelButtonAfterDelay(enabled)
                        }
                        // The value passed is the state before the tap. For example, a channel
                        // that is on passes true, and the caller can turn it off.
                        onClick(chStatus)
                    }
                },
            contentAlignment = Alignment.Center
        ) {

            // Stretched with FillBounds so the background covers the whole 55x60dp tap area.
            Image(
                painter = painterResource("btn2_normal.9.png"),
                contentDescription = "background",
                modifier = modifier,
                contentScale = ContentScale.FillBounds
            )

            // Full-size overlay on which the optional layers below are stacked in order: top
            // marker, flag strip, then the centred name column.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {

                // A null reverse counts as not reversed. The marker appears only while the channel
                // is on and is a 15x1dp white bar, 8dp from the top.
                if (reverse == true && chStatus) {
                    Box(
                        modifier = Modifier.fillMaxSize().padding(top = 8.dp),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        Spacer(
                            modifier = Modifier.size(15.dp, 1.dp).background(ColorUtility.whiteColor)
                        )
                    }
                }

                // A 5x30dp strip pinned to the left edge, with 5dp padding before it and 7dp after
                // it. It is shown whenever the resource has a flag, whatever the on/off state.
                if (channelResource.flagResource != null) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Image(
                            painter = painterResource(channelResource.flagResource),
                            contentDescription = "background",
                            modifier = Modifier.padding(5.dp, 0.dp, 7.dp, 0.dp).size(5.dp, 30.dp),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                }

                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = channelResource.name,
                            color = ColorUtility.whiteColor,
                            style = TextStyle(fontSize = contentSize),
                            textAlign = TextAlign.Center
                        )
                        // coupling is used as a resource path. Null or empty values are skipped
                        // before painterResource sees them, and the icon is shown only while the
                        // channel is on.
                        if (coupling != null && coupling != "" && chStatus) {
                            Image(
                                painter = painterResource(coupling),
                                contentDescription = "background",
                                modifier = Modifier.padding(start = 2.dp)
                            )
                        }
                    }
                    // Same rule as coupling: a second line is shown only when the text is
                    // non-empty and the channel is on.
                    if (additionalInfo != null && additionalInfo != "" && chStatus) {
                        Text(
                            text = additionalInfo,
                            color = ColorUtility.whiteColor,
                            style = TextStyle(fontSize = contentSize),
                            textAlign = TextAlign.Center
                        )
                    }

                }
            }
        }
        // Only null hides the caption. It is shown even when the channel is off, and an empty
        // string still takes a Text slot.
        if (bottomMessage != null) {
            Text(
                text = bottomMessage,
                color = ColorUtility.whiteColor,
                style = TextStyle(fontSize = contentSize),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Side panel for a channel that is on. The top image calls channelScaleAddClick, the bottom image
 * calls channelScaleMinusClick, and a white pill between them shows context.
 */
@Composable
private fun ChannelInfoButton(
    modifier: Modifier = Modifier,
    context: String? = null,
    contentSize: TextUnit = 10.sp,
    contentColor: Color? = null,
    chStatus: Boolean,
    channelResource: ChannelResource,
    channelScaleAddClick: () -> Unit,
    channelScaleMinusClick: () -> Unit
) {
    // Early return emits no layout at all, so the preconditions further down (non-null painter
    // resources and context) apply only to channels that are on.
    if (!chStatus) return

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Background stretched to the panel size that the caller's modifier sets (full row height
        // in ChannelView).
        Image(
            painter = painterResource("btn_normal.9.png"),
            contentDescription = "background",
            modifier = modifier,
            contentScale = ContentScale.FillBounds
        )

        // SpaceEvenly spreads the top image, middle slot and bottom image evenly over the panel
        // height.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // painterTopResource must be non-null for any channel shown as on, otherwise the !!
            // throws during composition.
            Image(
                painter = painterResource(resourcePath = channelResource.painterTopResource!!),
                contentDescription = "background",
                modifier = Modifier.clickable {
                    channelScaleAddClick.invoke()
                }
            )

            // MATH and REF show no value pill. Every other resource needs a non-null context,
            // because the !! below throws on null.
            if (channelResource != ChannelResource.MATH && channelResource != ChannelResource.REF) {
                // A fixed 35x15dp box with 8dp rounded corners, so long context text is clipped
                // rather than widening the panel.
                Text(
                    text = context!!,
                    modifier = Modifier
                        .size(35.dp, 15.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(ColorUtility.whiteColor),
                    color = ColorUtility.blackColor,
                    style = TextStyle(fontSize = contentSize),
                    textAlign = TextAlign.Center
                )
            } else {
                // Matches the 15dp pill height, so the add and minus images sit in the same places
                // whether or not a label is shown.
                Spacer(modifier = Modifier.height(15.dp))
            }

            // Like the top image, this needs a non-null painterBottomResource whenever the channel
            // is on.
            Image(
                painter = painterResource(resourcePath = channelResource.painterBottomResource!!),
                contentDescription = "background",
                modifier = Modifier.clickable {
                    channelScaleMinusClick.invoke()
                }
            )
        }

    }
}
