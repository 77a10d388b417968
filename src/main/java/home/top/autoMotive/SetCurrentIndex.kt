package home.top.autoMotive

import androidx.compose.runtime.MutableState

/**
 * Moves the highlighted index of a grid list, as the item click handlers call it.
 */
fun setCurrentIndex(currentIndex: MutableState<Int>, index: Int) {
    currentIndex.value = index
}
