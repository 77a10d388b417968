/*
 * A single status case whose defaults are the Edge type and source 0.
 */
package home.right.trigger

sealed class TriggerLeveState {
    data class CheckTriggerStatus(val type: UserTriggerType = UserTriggerType.Edge,
                                  val source :Int = 0) : TriggerLeveState()
}
