/*
 * Handles setting events for the centre view, acting only on UpdateSelfAdjust. It shows the
 * self-adjust running hint, sets the hint's visibility and progress, and advances a dot counter by
 * one per event.
 */
package home.centre

import androidx.compose.runtime.MutableState
import home.top.menu.setting.SettingEvent
import utils.LocalizationManager

@Suppress("FunctionName")
class CentreViewSettingEventListener (
    private val hintContentDelegate: MutableState<String>,
    private val hintEnableDelegate: MutableState<Boolean>,
    private val progressDelegate: MutableState<Int>,
    private val dotNumDelegate: MutableState<Int>,
) : (SettingEvent) -> kotlin.Unit
{
    override fun invoke(it: SettingEvent) {
        when(it){

            is SettingEvent.UpdateSelfAdjust->{
                hintContentDelegate.value = LocalizationManager.getString("main_menu_userset_prompt_self_adjust_runing")

                hintEnableDelegate.value = it.enable

                progressDelegate.value = it.progress

                // A progress of 0 resets the counter first, so the first event of a self-adjust
                // run shows 1 dot, then 2, 3, and so on.
                if (it.progress == 0) {
                    dotNumDelegate.value = 0
                }
                var dotNum = dotNumDelegate.value
                dotNumDelegate.value = ++dotNum
            }
            else -> {}
        }
    }
}
