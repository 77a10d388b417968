/*
 * Suspends and copies each bottom view state into the status holder, passing the status of an
 * AcqStatus straight to setStatus.
 */
package home.bottom

import androidx.compose.runtime.MutableState
import kotlin.Lazy

/**
 * 收集[BottomVm.viewStates]
 */
internal suspend fun collectBottomViewStates(
    bottomVmDelegate: Lazy<BottomVm>,
    status: MutableState<RunStatus>
) {
    bottomVmOf(bottomVmDelegate).viewStates.collect {
        when (it) {
            is BottomState.AcqStatus -> {
                setStatus(status, it.status)
            }
        }
    }
}
