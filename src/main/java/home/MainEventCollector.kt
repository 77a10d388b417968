/*
 * Passes a lazily created MainVM's view events to a MainEventHandler that writes the shared
 * click-interception flag.
 */
package home

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import kotlin.Lazy
import unnamed.MainVM

class MainEventCollector(
    private val mainVm: Lazy<MainVM>,
    private val interceptClick: MutableState<Boolean>
) {

    suspend fun collect() {
        mainVm.value.viewEvents.collect_new(MainEventHandler(interceptClick))
    }
}
