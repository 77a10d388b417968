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
    mainVMDelegate.value.viewEvents.collect_new {
        // Events with empty branches are received and ignored, so they leave the screen state
        // unchanged.
        when (it) {
            is MainViewEvent.RefreshTopView -> {
                clickTopType(it.index)
            }
            is MainViewEvent.RefreshIsTopTH -> {

            }
            is MainViewEvent.RefreshTimeDivTextValue -> {

            }
            is MainViewEvent.RefreshSingleTriggerViewVisible -> {

            }
            is MainViewEvent.RefreshTimePosition -> {

            }
            is MainViewEvent.ToastText -> {
                onClickToast(it.text)
            }
            is MainViewEvent.UpdateIsZoom -> {
                setIsZoom(isZoomDelegate, it.isZoom)
            }
        }
    }
}
