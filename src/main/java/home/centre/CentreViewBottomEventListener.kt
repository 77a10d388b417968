/*
 * Turns bottom-bar events into Compose state for the centre view. Only BottomEvent.Auto is
 * handled: it sets the running-auto-set hint text, whether the hint shows, the progress value, and
 * a dot counter that grows by one on each Auto event. Any other event type is ignored.
 */
package home.centre

import androidx.compose.runtime.MutableState
import home.bottom.BottomEvent
import utils.LocalizationManager

@Suppress("FunctionName")
class CentreViewBottomEventListener (
    private val isZoomDelegate: MutableState<Boolean>,
    private val hintContentDelegate: MutableState<String>,
    private val hintEnableDelegate: MutableState<Boolean>,
    private val progressDelegate: MutableState<Int>,
    private val dotNumDelegate: MutableState<Int>,
) : (BottomEvent) -> kotlin.Unit
{
    override fun invoke(it: BottomEvent) {
        if(it is BottomEvent.Auto){
            // Zoom is switched off only when auto is disabled and progress is back at 0. Every
            // other combination leaves zoom unchanged.
            if (!it.enable && it.progress == 0) {
                isZoomDelegate.value = false
            }

            hintContentDelegate.value = LocalizationManager.getString("main_menu_userset_prompt_autoset_runing")

            hintEnableDelegate.value = it.enable

            progressDelegate.value = it.progress

            // Progress 0 restarts the count before the increment, so a run's first event leaves 1
            // dot, the next 2, and so on. Without this reset the count would carry over from the
            // last run.
            if (it.progress == 0) {
                dotNumDelegate.value = 0
            }
            var dotNum = dotNumDelegate.value
            dotNumDelegate.value = ++dotNum
        }
    }
}
