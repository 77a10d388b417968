/*
 * Copies the enable value of each UpdateTouchState event into the click-interception state; every
 * other main event is ignored.
 */
package home

import androidx.compose.runtime.MutableState
import unnamed.MainEvent

class MainEventHandler(
    private val interceptClick: MutableState<Boolean>
) : ((MainEvent) -> Unit) {

    override fun invoke(it: MainEvent) {

        when (it) {
            is MainEvent.UpdateTouchState -> interceptClick.value = it.enable
            else -> {}
        }

    }
}
