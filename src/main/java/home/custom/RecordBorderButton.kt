/*
 * Shows a fixed-size bordered button with two small centred lines of text and uses it to open or
 * close a menu. The button keeps no open or closed state of its own. It reads the current panel
 * from openedTopType and reports the next one through onClick, so the caller must store that value
 * and pass it back for the toggle to work.
 */
package home.custom

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import home.top.TopType
import utils.ColorUtility

@Composable
fun RecordBorderButton(deepText: String,
                       rateText: String,
                       fontColor: Color,
                       modifier: Modifier = Modifier,
                       openedTopType: TopType,
                       onClick: (TopType) -> Unit){
    Button(onClick =  {
            // Toggles the menu: closes it when already open, opens it otherwise
            if (openedTopType == TopType.MenuTopType){
                // Sending NullTopType is how the caller learns that no panel should be open.
                onClick(TopType.NullTopType)
            } else{
                // Any other current value, including another panel's type, sends MenuTopType, so
                // opening the menu replaces whatever panel was showing.
                onClick(TopType.MenuTopType)
            }
        },
        modifier = modifier.size(width = 120.dp, height = 45.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = ColorUtility.topBgColor),
        border = BorderStroke(1.dp, ColorUtility.borderColor),
        ){
        Column(verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Each Text fills the width and is centred, so wrapped lines also stay centred.
            // deepText goes on top and rateText below it, in the same colour and size.
            Text(text = deepText,
                modifier = Modifier.fillMaxWidth(),
                color = fontColor,
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
            Text(text = rateText,
                modifier = Modifier.fillMaxWidth(),
                color = fontColor,
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
