/*
 * Maps bottom events onto shared Compose states: a toast message string and a click-interception
 * flag.
 */
package home

import androidx.compose.runtime.MutableState
import home.bottom.BottomEvent

class BottomEventHandler(
    private val interceptClick: MutableState<Boolean>,
    private val showToastMessage: MutableState<String>
) : ((BottomEvent) -> Unit) {

    override fun invoke(it: BottomEvent) {

        when (it) {
            is BottomEvent.AutoMessage -> {
                showToastMessage.value = it.showToastMessage
            }

            is BottomEvent.Auto -> {
                // With enable false, progress 0 turns interception on and 100 clears it; any other
                // progress, such as 50, or enable true leaves the flag unchanged.
                if (!it.enable && it.progress == 0) {
                    interceptClick.value = true
                } else if (!it.enable && it.progress == 100) {
                    interceptClick.value = false
                }
            }

            else -> {}
        }

    }
}
