package home.centre

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import home.top.TopType
import unnamed.MainVM

/**
 * Reading the Lazy value here creates the MainVM if nothing has read it yet.
 */
suspend fun collectTopEvents(
    mainVMDelegate: Lazy<MainVM>,
    clickTopType: (TopType) -> Unit,
    onClickToast: (String) -> Unit,
    isZoomDelegate: MutableState<Boolean>
) {
    // The main events are handled by the centre's listener: close the popup, follow the zoom
    // state, show a toast.
    mainVMDelegate.value.viewEvents.collect_new(
        CentreViewMainEventListener(clickTopType, onClickToast, isZoomDelegate)
    )
}
