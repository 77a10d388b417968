/*
 * Single state case; AcqStatus falls back to RunStatus.Run when built without an argument.
 */
package home.bottom

sealed class BottomState {
    data class AcqStatus(val status: RunStatus = RunStatus.Run) : BottomState()
}
