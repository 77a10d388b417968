/*
 * Edge trigger settings: type is always Edge, configured by a slope.
 */
package com.brinodex.instr.scope.trigger

interface IScopeTriggerEdge : IScopeTriggerImplement, LevelSupport {
    override val type get() = ScopeTriggerType.Edge
    var slope: SlopeType
}
