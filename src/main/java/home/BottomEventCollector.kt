/*
 * Feeds view events from a lazily obtained bottom view model into a BottomEventHandler, which
 * updates the shared click-interception and toast states.
 */
package home

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.bottom.BottomVm
import kotlin.Lazy

class BottomEventCollector(
    private val bottomVm: Lazy<BottomVm>,
    private val interceptClick: MutableState<Boolean>,
    private val showToastMessage: MutableState<String>
) {

    suspend fun collect() {
        bottomVm.value.viewEvents.collect_new(BottomEventHandler(interceptClick,showToastMessage))
    }
}
