package home.bottom

import androidx.compose.runtime.MutableState
import home.bottom.phasescale.PhaseScaleVm
import kotlinx.coroutines.CoroutineScope

// View-model access and state writes used by the bottom bar's collectors and handlers.

internal fun bottomVmOf(delegate: Lazy<BottomVm>): BottomVm = delegate.value

internal fun phaseScaleVmOf(delegate: Lazy<PhaseScaleVm>): PhaseScaleVm = delegate.value

internal fun setStatus(state: MutableState<RunStatus>, value: RunStatus) {
    state.value = value
}

internal fun setScaleLabel(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setVertical(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setCursorHor(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setCursorVer(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setPhaseSwitch(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getPhaseSwitch(state: MutableState<Boolean>): Boolean = state.value

internal fun setShowDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Re-enables the control a second later. */
internal suspend fun resetEnabled(enabled: MutableState<Boolean>) = enableAfterDelay(enabled)

/** Shows one line per saved file and re-enables the quick-save button a second later. */
internal fun quickSaveCallback(
    onClickToast: (String) -> Unit,
    coroutineScope: CoroutineScope,
    enabled: MutableState<Boolean>
): (List<Pair<Int, String>>) -> Unit = ToastCodesHandler(onClickToast, coroutineScope, enabled)
