/*
 * Shows the strings as a horizontally scrolling row of DefaultBotton items with one marked
 * selected; a tap selects that item and passes its index to onClick.
 */
package home.custom

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

//自定义顶部选择list
@Composable
fun TopFunctionSelectList(
    modifier: Modifier = Modifier,
    items: ArrayList<String>,
    //默认的index下标
    defaultCurrentIndex: Int=0,
    onClick: (Int)->Unit
) {
    var currentIndex by remember {
        mutableStateOf(defaultCurrentIndex)
    }
    // Each recomposition resets the selection to defaultCurrentIndex.
    currentIndex=defaultCurrentIndex
    LazyRow{
        // Only the item whose index equals currentIndex is selected; an out-of-range index selects
        // none.
        itemsIndexed(items){ index, str ->
            DefaultBotton(modifier = modifier, content = str, selected = index == currentIndex, onClick = {
                currentIndex = index
                onClick(index)
            })
        }
    }
}
