/*
 * Draws one row of a selectable list inside a lazy grid: a radio button next to the string taken
 * from items at the given index. Every row reads and writes the same currentIndex state. So
 * tapping a row selects it, and on recomposition the previously chosen row's radio button turns
 * off.
 */
package home.top.autoMotive

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import utils.ColorUtility

/**
 * item for alternate list
 *
 * @param items item list
 * @param currentIndex current item index
 * @param onClick on click item event
 */

class AltListItem(
    private val items: List<String>,
    private val currentIndex: MutableState<Int>,
    private val onClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyGridItemScope, index: Int) {
        // An index outside items throws here.
        val data = items[index]

        Row(
            modifier = Modifier.clickable {
                // The state is updated before onClick runs, so the callback already sees the new
                // selection in currentIndex.
                currentIndex.value = index
                onClick(index)
            },
            verticalAlignment = Alignment.Top) {
            // The radio's own onClick is null, so only the row's clickable handles taps.
            RadioButton(
                index == currentIndex.value,
                null,
                colors = RadioButtonDefaults.colors(
                    selectedColor = ColorUtility.mathColor,
                    unselectedColor = ColorUtility.whiteColor
                )
            )
            Text(data, modifier = Modifier.padding(start = 10.dp) , color = ColorUtility.whiteColor)
        }
    }
}
