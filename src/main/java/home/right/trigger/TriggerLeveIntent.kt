/*
 * Requests on trigger level, source and view display; the objects carry no data.
 */
package home.right.trigger

sealed interface TriggerLeveIntent {
    object GetTriggerLevel : TriggerLeveIntent
    /**
     * Height and offset travel together in one request.
     */
    data class SetTriggerLevel(val height: Int, val offset: Float) : TriggerLeveIntent

    object GetTriggerSource : TriggerLeveIntent
    object UpSource : TriggerLeveIntent
    object DownSource : TriggerLeveIntent
    data class Mode(val number: Int) : TriggerLeveIntent
    object GetShowView : TriggerLeveIntent
}
