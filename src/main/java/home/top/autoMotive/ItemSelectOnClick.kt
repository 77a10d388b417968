/*
 * Click handler for one item that stores the item's index in the shared currentIndex state first,
 * then passes that index to onClick.
 */
package home.top.autoMotive

import androidx.compose.runtime.MutableState

class ItemSelectOnClick (
    private val index: Int,
    private val onClick: (Int) -> Unit,
    private val currentIndex: MutableState<Int>
) :()->Unit
{
    override fun invoke() {
        setCurrentIndex(
            currentIndex,
            index
        )
        onClick(index)
    }
}
