/*
 * Builds a CentreViewBottomEventListener over the given state holders. It then passes the listener
 * to collect_new on the bottom view model's viewEvents, so those events update the centre view's
 * zoom, hint, progress and dot count.
 */
package home.centre

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.bottom.BottomVm
import kotlin.Lazy

suspend fun collect_BottomEvents(
    bottomVm: Lazy<BottomVm>,
    isZoomDelegate: MutableState<Boolean>,
    hintContentDelegate: MutableState<String>,
    hintEnableDelegate: MutableState<Boolean>,
    progressDelegate: MutableState<Int>,
    dotNumDelegate: MutableState<Int>,
) {
    val f = CentreViewBottomEventListener(
        isZoomDelegate = isZoomDelegate,
        hintContentDelegate = hintContentDelegate,
        hintEnableDelegate = hintEnableDelegate,
        progressDelegate = progressDelegate,
        dotNumDelegate = dotNumDelegate,
    )
    // Reading bottomVm.value creates the view model on first access, if it was not created
    // already.
    bottomVm.value.viewEvents.collect_new(f)
}
