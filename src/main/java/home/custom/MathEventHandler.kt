/*
 * Copies math event fields into Compose state: the vertical string into mathContent, the
 * horizontal string into mathHoriScale, and the switch flag into mathDisplay.
 */
package home.custom

import androidx.compose.runtime.MutableState

import home.right.math.MathEvent

internal class MathEventHandler(
    private val mathContent: MutableState<String>,
    private val mathHoriScale: MutableState<String>,
    private val mathDisplay: MutableState<Boolean>
) : (MathEvent) -> Unit {
    /**
     * Setting a MutableState's value makes composables that read it recompose; unmatched events
     * fall to the empty else branch.
     */
    override fun invoke(it: MathEvent) {
        when (it) {
            is MathEvent.UpdateVeritStr -> {
                mathContent.value = it.veritStr
            }

            is MathEvent.UpdateHoriStr -> {
                mathHoriScale.value = it.horiStr
            }

            is MathEvent.UpdateSwitch -> {
                mathDisplay.value = it.switch
            }

            else -> {}
        }
    }
}
