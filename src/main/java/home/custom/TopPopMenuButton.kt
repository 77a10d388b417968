/*
 * Renders a top-bar menu button whose look and click result depend on whether clickTopType equals
 * the caller's openedTopType: if so, it gets a border and bold text, and a click sends NullTopType
 * to close the menu.
 */
package home.custom

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import home.drawBorder
import home.top.TopType
import utils.ColorUtility

@Composable
fun TopPopMenuButton(
    text: String,
    openedTopType: TopType,
    clickTopType: TopType,
    modifier: Modifier = Modifier,
    onClickToast: (String) -> Unit,
    onClick: (TopType) -> Unit
) {

    // Both branches keep the same 10 dp horizontal padding, so only the border differs between the
    // opened and closed states.
    val currentModifier = if (openedTopType == clickTopType)
        modifier.drawBorder().padding(horizontal = 10.dp)
    else
        modifier.padding(horizontal = 10.dp)

    val colors = ButtonDefaults.buttonColors(
        backgroundColor = ColorUtility.topBgColor
    )

    // The click lambda is remembered against all three values it reads, so it is rebuilt only when
    // the opened menu, this button's type or the callback changes.
    Button(
        onClick = remember(openedTopType, clickTopType, onClick) {
            {
                // Clicking the already opened menu closes it
                if (openedTopType == clickTopType) {
                    onClick(TopType.NullTopType)
                } else {
                    onClick(clickTopType)
                }
            }
        },
        modifier = currentModifier,
        colors = colors
    ) {
        Text(
            text = text,
            color = ColorUtility.whiteColor,
            fontWeight = if (openedTopType == clickTopType) FontWeight.Bold else FontWeight.Normal
        )
    }
}
