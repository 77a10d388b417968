/*
 * Trigger requests: two reads without data and two writes carrying a new type or source.
 */
package home.right.trigger

sealed interface TriggerIntent {
    object GetType : TriggerIntent
    object GetSource : TriggerIntent
    data class SetTriggerType(val type: UserTriggerType) : TriggerIntent
    data class SetSource(val source: Int) : TriggerIntent
}
