/*
 * Renders a horizontally scrolling row of text tabs with one highlighted as selected. The selected
 * index lives in remembered state, changes when a tab is tapped, and the tapped index is then
 * passed to onClick. Text color switches between two ColorUtility colors to mark the selection.
 */
package home.custom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import utils.ColorUtility

@Composable
fun TopUserSetMenuList(
    modifier: Modifier = Modifier,
    items: ArrayList<String>,
    defaultCurrentIndex: Int = 0,
    onClick: (Int) -> Unit
) {
    // Seeded from defaultCurrentIndex only on first composition, so later changes to that argument
    // do not move the selection.
    var currentIndex by remember { mutableStateOf(defaultCurrentIndex) }
    LazyRow {
        // The caller's modifier is applied to every item Box rather than to the LazyRow, so any
        // size or padding acts per tab.
        itemsIndexed(items) { index, item ->
            Box(
                contentAlignment = Alignment.Center,
                modifier = modifier
                    .clickable {
                        // Local state changes before the callback, so the highlight moves even if
                        // the caller ignores the click.
                        currentIndex = index
                        onClick(index)
                    }
            ) {
                // With currentIndex 2, only the third item is drawn in whiteColor and all others
                // use borderColor.
                Text(
                    text = item,
                    color = if (index == currentIndex) ColorUtility.whiteColor else ColorUtility.borderColor,
                    textAlign = TextAlign.Center,
                    style = TextStyle(fontSize = 14.sp)
                )
            }
        }
    }
}
