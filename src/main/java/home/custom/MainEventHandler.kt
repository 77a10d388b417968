/*
 * Reacts to the main view model's events, handling only UpdateCloseDialog and ignoring every other
 * event.
 */
package home.custom

import androidx.compose.runtime.MutableState

import unnamed.MainEvent

internal class MainEventHandler(
    private val mathStatus: MutableState<Boolean>,
    private val refStatus: MutableState<Boolean>,
    private val s1Status: MutableState<Boolean>,
    private val s2Status: MutableState<Boolean>
) : (MainEvent) -> Unit {
    override fun invoke(it: MainEvent) {
        when (it) {
            // Closing the dialog resets all four status flags to false, whatever their previous
            // values were.
            MainEvent.UpdateCloseDialog -> {
                mathStatus.value = false
                refStatus.value = false
                s1Status.value = false
                s2Status.value = false
            }

            else -> {}
        }
    }

}
