/*
 * Nth-edge trigger settings with type fixed to NthEdge: slope, idle time and edge count.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerNthEdge : IScopeTriggerImplement, LevelSupport {
    override val type get() = ScopeTriggerType.NthEdge

    var slope: SlopeType
    var idleTime: Long
    var edgeNum: Int
}
