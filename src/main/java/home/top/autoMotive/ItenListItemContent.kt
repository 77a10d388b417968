/*
 * Renders one labelled, clickable lazy-grid cell whose styling depends on whether its index equals
 * a shared selected-index state. The caller invokes an instance per grid index. Reading the
 * state's value during composition makes cells recompose when the selection moves.
 */
package home.top.autoMotive

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import utils.ColorUtility

/**
 * One grid cell of ItenList: the cell at [currentIndex] gets [selectModifier],
 * every other cell gets [unselectedModifier].
 */
class ItenListItemContent(
    private val items: List<String>,
    private val selectModifier: Modifier,
    private val currentIndex: MutableState<Int>,
    private val onClick: (Int) -> Unit,
    private val unselectedModifier: Modifier
) {

    @Composable
    operator fun invoke(
        itemScope: LazyGridItemScope,
        index: Int
    ) {
        // Throws if index is outside items, so the grid's item count must not exceed items.size.
        val itemContent = items[index]

        // Both branches chain clickable, so every cell reacts to taps; only the base modifier and
        // the handler type differ.
        val modifier =
            if (index == currentIndex.value) {
                selectModifier
                .clickable(
                    onClick = remember(currentIndex, index, onClick) {
                        // Keyed on state, index and callback, so the handler is rebuilt only when
                        // one of them changes.
                        ItemSelectOnClick(index, onClick, currentIndex)
                    }
                )
            } else unselectedModifier
                .clickable(
                    onClick = remember(currentIndex, index, onClick) {
                        ItemSelectOnClick2(index, onClick, currentIndex)
                    }
                )

        Box(
            modifier =  modifier,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = itemContent,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 12.sp,
                ),
                color = ColorUtility.whiteColor
            )
        }
    }
}
