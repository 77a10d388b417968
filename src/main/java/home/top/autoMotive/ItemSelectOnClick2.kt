/*
 * Takes the same steps as ItemSelectOnClick, storing this item's index into currentIndex and then
 * passing the index to onClick.
 */
package home.top.autoMotive

import androidx.compose.runtime.MutableState

class ItemSelectOnClick2(
    private val index: Int,
    private val onClick: (Int) -> Unit,
    private val currentIndex: MutableState<Int>
):()->Unit {
    override fun invoke() {
        setCurrentIndex(
            currentIndex,
            index
        )
        onClick(index)
    }

}
