/*
 * Compose button pieces that draw a nine-patch background image behind text or icons.
 * DefaultBotton picks one of three background images from its disable and selected flags, stacks
 * optional text above an optional icon, and sends taps anywhere in its box to onClick.
 * VariantDefaultButton sets a fixed-size row over a background image: a left icon, an unselected
 * DefaultBotton and a right icon, each with its own callback. PointerView and APage are standalone
 * screens that track press state, the first through tap-gesture callbacks writing remembered
 * state, the second through an interaction source whose pressed state picks the button colors.
 */
package home.custom

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import utils.ColorUtility

// Button with clickable left and right icons around a DefaultBotton
@Composable
fun VariantDefaultButton(
    modifier: Modifier = Modifier,
    content: String? = null,
    contentSize: TextUnit = 12.sp,
    selected: Boolean,
    leftPainterResource: String,
    rightPainterResource: String,
    painterWidth: Dp = 10.dp,
    painterHeight: Dp = 10.dp,
    onScaleClick: () -> Unit,
    onScaleAddClick: () -> Unit,
    onScaleMinusClick: () -> Unit
) {
    // The caller's modifier goes on both the Box and the background Image, so any size it sets
    // applies to both and the image fills the same bounds. The background reflects selected,
    // unlike the middle button.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(if (selected) "btn_click.9.png" else "btn_normal.9.png"),
            contentDescription = "background",
            modifier = modifier,
            contentScale = ContentScale.FillBounds
        )
        // The row's size is fixed at 210 by 45 dp whatever the outer modifier says. All three
        // children take weight(1f), so each gets a third of the width: 70 dp apiece.
        Row(
            modifier = Modifier.size(210.dp, 45.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The left icon calls onScaleAddClick. Its height is held at 30 dp, and its width
            // comes from the row weight.
            Image(
                painter = painterResource(leftPainterResource),
                contentDescription = "TriggerImage",
                modifier = Modifier
                    .height(30.dp)
                    .weight(1f)
                    .clickable { onScaleAddClick() }
            )
            // The middle button is always drawn unselected and calls onScaleClick. (A clickable in
            // its modifier would never fire: the button's own clickable takes the click first.)
            DefaultBotton(
                modifier = Modifier
                    .weight(1f),
                content = content,
                contentSize = contentSize,
                selected = false
            ) { onScaleClick() }

            // The right icon mirrors the left one but calls onScaleMinusClick.
            Image(
                painter = painterResource(rightPainterResource),
                contentDescription = "TriggerImage",
                modifier = Modifier
                    .height(30.dp)
                    .weight(1f)
                    .clickable { onScaleMinusClick() }
            )
        }

    }
}

/**
 * Taps anywhere in the box call onClick. The flags only choose the background image, and the text
 * and icon are laid out in a column.
 */
@Composable
fun DefaultBotton(
    modifier: Modifier = Modifier,
    content: String? = null,
    contentSize: TextUnit = 14.sp,
    selected: Boolean,
    disable: Boolean = false,
    painterResource: String? = null,
    painterWidth: Dp = 10.dp,
    painterHeight: Dp = 10.dp,
    color: Color = ColorUtility.whiteColor,
    onClick: () -> Unit
) {
    // The clickable sits on the outer Box, so disable does not stop onClick; it only swaps the
    // background image.
    Box(
        modifier = modifier.clickable {
            onClick()
        }, contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(
                when {
                    // disable is checked first, so disable = true with selected = true still shows
                    // btn_enabled.9.png.
                    disable -> "btn_enabled.9.png"
                    selected -> "btn_click.9.png"
                    else -> "btn_normal.9.png"
                }
            ),
            contentDescription = "background",
            modifier = modifier,
            contentScale = ContentScale.FillBounds,
        )
        // The column wraps its content, and the Box's center alignment places it in the middle of
        // the button.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // When content is null, no text is drawn and the spacer below is skipped too.
            content?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(horizontal = 2.dp),
                    color = color,
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = contentSize)
                )
            }

            // The 5 dp spacer appears only when both text and an icon are present, so a lone icon
            // or lone text sits without a gap.
            if (painterResource != null) {
                if (content != null) {
                    Spacer(modifier = Modifier.height(5.dp))
                }
                Image(
                    painter = painterResource(painterResource),
                    contentDescription = "TriggerImage",
                    modifier = Modifier.size(painterWidth, painterHeight)
                )
            }
        }
    }
}

@Composable
fun PointerView() {
    // The shown image depends only on isPressed; painter is written and printed but never used for
    // drawing.
    var isPressed by remember { mutableStateOf(false) }
    var painter by remember { mutableStateOf("btn_normal.9.png") }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(200.dp)
                .background(Color.Green)
                .pointerInput(Unit) {
                    // onPress runs on every touch-down before the gesture is settled. A long press
                    // then sets isPressed to true, and a tap or double tap sets it back to false.
                    detectTapGestures(
                        onDoubleTap = {
                            isPressed = false
                            println("Cancel 的执行片段:$isPressed")
                        },
                        onLongPress = {
                            isPressed = true
                            println("Press 的执行片段:$isPressed")
                        },
                        onPress = {
                            if (!isPressed) {
                                // Both onPress branches leave isPressed as it was and copy it into
                                // painter. The print runs before the assignment, so it logs the
                                // painter value from the previous press.
                                isPressed = false
                                println("Onpress 过后当前是 ${painter}")
                                painter = "btn_normal.9.png"
                            } else {
                                isPressed = true
                                println("Onpress 过后当前是 ${painter}")
                                painter = "btn_click.9.png"
                            }
                        },
                        onTap = {
                            isPressed = false
                            println("Release 的执行片段:$isPressed")
                        }
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(if (isPressed) "btn_click.9.png" else "btn_normal.9.png"),
                "background",
                contentScale = ContentScale.FillBounds
            )
        }
    }
}

/**
 * Shows a single Material button whose background and text colors follow its own pressed state.
 */
@Composable
fun APage() {
    // create a interactionSource instance
    val interactionSource = remember { MutableInteractionSource() }
    // track if the button is pressed
    val isPressed by interactionSource.collectIsPressedAsState()
    // depending upon isPressed value we will provide color
    val backgroundColor = if (isPressed) Color.Gray else Color.Cyan
    // Pressed gives gray with white text, and released gives cyan with black text.
    val contentColor = if (isPressed) Color.White else Color.Black

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Passing the same interactionSource lets the Button report its presses into isPressed,
        // which triggers recomposition with the new colors. Clicking does nothing else.
        Button(
            onClick = { /* Handle button click here */ },
            interactionSource = interactionSource,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = backgroundColor,
                contentColor = contentColor
            )
        ) {
            Text("Custom Button", modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        }
    }
}
