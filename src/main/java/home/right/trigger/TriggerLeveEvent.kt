/*
 * Closed set of updates carrying a level text, a source number or a display flag.
 */
package home.right.trigger

sealed class TriggerLeveEvent {
    data class UpdateTriggerLevelStr(val level: String) : TriggerLeveEvent()
    data class UpdateTriggerSource(val source: Int) : TriggerLeveEvent()
    data class UpdateShowView(val display: Boolean) : TriggerLeveEvent()
}
