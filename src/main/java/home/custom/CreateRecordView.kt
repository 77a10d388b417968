/*
 * Draws one row of a file list: the file name above a smaller info line on the left, a load button
 * on the right, and a thin divider underneath. The view holds no state, and a button tap just
 * calls the caller's onClick with no arguments, so the caller's lambda must already know which
 * file the row is for.
 */
package home.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import utils.ColorUtility
import utils.LocalizationManager

@Composable
fun CreateRecordView(modifier: Modifier = Modifier, fileName: String,
                     fileInfo: String, onClick: () -> Unit
) {
    Column(
        modifier   = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier   = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // The text column and the button split the row's width 10:2, so the text gets
            // five-sixths of it.
            Column(
                modifier = Modifier.weight(10f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = fileName,
                    modifier = Modifier.padding(start = 10.dp, top = 5.dp, end = 0.dp, bottom = 10.dp),
                    color    = ColorUtility.whiteColor,
                    fontSize = 13.sp
                )

                // The same 10 dp start padding as the name keeps both lines' left edges aligned.
                Text(text = fileInfo,
                    modifier   = Modifier.padding(start = 10.dp),
                    color      = ColorUtility.borderColor,
                    fontSize   = 11.sp
                )
            }
            // With selected fixed to false, the button always shows its unselected look.
            DefaultBotton(modifier  = Modifier.weight(2f).align(Alignment.CenterVertically).padding(horizontal = 3.dp, vertical = 0.dp).size(width = 90.dp, height = 35.dp),
                content   = LocalizationManager.getString("main_menu_userset_save_set_load"),
                contentSize = 12.sp,
                selected  = false,
                onClick   = { onClick() }
            )
        }
        // A startIndent of 0 makes the divider span the full row width.
        Divider(modifier = Modifier.padding(horizontal = 0.dp, vertical = 1.dp),
            color    = ColorUtility.borderColor,
            thickness= 1.dp,
            startIndent = 0.dp
        )
    }
}
