/*
 * Feeds measure selection list updates from the measure menu view model's event stream into the
 * Compose state the screen reads.
 */
package home.centre

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.top.menu.measure.MainMenuMeasureVM
import home.top.menu.measure.MeasureEvent
import home.top.menu.measure.MeasureTypeSelectData

/**
 * Each list update replaces the whole selection list in the state the screen reads.
 */
suspend fun collectMeasureEvents(
    mainMenuMeasureVMDelegate: Lazy<MainMenuMeasureVM>,
    measureSelectListDelegate: MutableState<List<MeasureTypeSelectData>>
) {
    // Reading the Lazy value creates the view model here if nothing has read it yet.
    mainMenuMeasureVMDelegate.value.viewEvents.collect_new {
        // Any other event type falls to the empty else branch and leaves the list as it was.
        when(it) {
            is MeasureEvent.UpdateMeasureSelectList -> {
                setMeasureSelectList(measureSelectListDelegate,it.measureItemList)
            }
            else -> {}
        }
    }
}
