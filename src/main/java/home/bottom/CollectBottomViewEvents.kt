/*
 * Suspends and routes each bottom view event into Compose state holders for the scale label, the
 * orientation flag and the two cursor flags. Any event type not listed below is ignored.
 */
package home.bottom

import androidx.compose.runtime.MutableState
import com.brinodex.appstore.utils.collect_new
import kotlin.Lazy

/**
 * 收集[BottomVm.viewEvents]
 */
internal suspend fun collectBottomViewEvents(
    bottomVmDelegate: Lazy<BottomVm>,
    scaleLabel: MutableState<String>,
    vertical: MutableState<Boolean>,
    cursorHor: MutableState<Boolean>,
    cursorVer: MutableState<Boolean>
) {
    // The when below runs once for each event that collect_new delivers from viewEvents.
    bottomVmOf(bottomVmDelegate).viewEvents collect_new {
        when (it) {
            is BottomEvent.UpdateScaleLabel -> {
                setScaleLabel(scaleLabel, it.scaleLabel)
            }

            is BottomEvent.UpdateOrientation -> {
                setVertical(vertical, it.orientation)
            }

            // CursorReload carries no data, so both cursor flags are read again from the view
            // model at the moment the event arrives.
            BottomEvent.CursorReload -> {
                setCursorHor(cursorHor, bottomVmOf(bottomVmDelegate).isHorCursorOpen())
                setCursorVer(cursorVer, bottomVmOf(bottomVmDelegate).isVerCursorOpen())
            }

            else -> {}
        }
    }

}
