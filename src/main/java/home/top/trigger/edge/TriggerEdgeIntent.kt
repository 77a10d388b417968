/*
 * Commands for the edge view model: write coupling or slope, or reload.
 */
package home.top.trigger.edge

sealed interface TriggerEdgeIntent {
    data class SetCoupling(val coupling: Int) : TriggerEdgeIntent
    data class SetSlope(val slope: Int) : TriggerEdgeIntent
    object reloadEdge : TriggerEdgeIntent
}
