/*
 * A closed set of intents; four cases are data-free objects, and each other case carries one
 * String or Boolean, so a when over them needs no else.
 */
package unnamed

sealed interface MainIntent {
    object CommErr:MainIntent
    object CloseDialog : MainIntent
    data class UpdateTriggerLevel(val triggerLevel: String) : MainIntent
    data class SetTouchState(val enable: Boolean) : MainIntent
    data class SetZoom(val enable: Boolean) : MainIntent
    object GetZoom : MainIntent
    object SetTriggerLevel: MainIntent
    data class UpdateToastStr(val toastStr: String) : MainIntent
}
