/*
 * A closed set of events; UpdateCloseDialog carries nothing, and each other case carries one
 * String or Boolean.
 */
package unnamed

sealed class MainEvent {
    object UpdateCloseDialog : MainEvent()
    data class UpdateTriggerLevel(val triggerLevel: String) : MainEvent()
    data class UpdateTouchState(val enable: Boolean) : MainEvent()
    data class UpdateGraphModeState(val enable: Boolean) : MainEvent()
    data class UpdateToastStr(val toastStr: String) : MainEvent()
}
