/*
 * Holds the coupling and slope values that a reload sends to the view.
 */
package home.top.trigger.edge

sealed class TriggerEdgeEvent {
    data class CheckEdgeStatus(
        val coupling: Int = 0,
        val slope: Int = 0
    ) : TriggerEdgeEvent()
}
