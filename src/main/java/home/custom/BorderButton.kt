/*
 * Draws a fixed-size button with a border and an image loaded from a resource path, and passes
 * each click to the caller's callback.
 */
package home.custom

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import utils.ColorUtility

@Composable
fun BorderButton(
    resourcePath: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Shadows the parameter: the caller's modifier comes first, then 5dp horizontal padding and an
    // 80x45dp size are added after it.
    val modifier = modifier.padding(horizontal = 5.dp)
        .size(80.dp, 45.dp)
    Button(
        onClick = { onClick() },
        modifier = modifier,
        border = BorderStroke(1.dp, ColorUtility.borderColor),
        colors = ButtonDefaults.buttonColors(backgroundColor = ColorUtility.topBgColor)
    ) {
        // Draws the image at 30x25dp inside the button.
        Image(
            painterResource(resourcePath),
            contentDescription = "BorderImage",
            modifier = Modifier.size(30.dp, 25.dp)
        )
    }


}
