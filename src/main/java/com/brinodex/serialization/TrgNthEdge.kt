/*
 * Serializable data class holding an nth-edge scope trigger's slope, idle time and edge number.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.trigger.IScopeTriggerNthEdge
import com.brinodex.instr.scope.trigger.SlopeType
import kotlinx.serialization.Serializable

/**
 * Fields missing during decoding take their defaults: Raise, 100 and 1.
 */
@Serializable
data class TrgNthEdge(
    override var slope: SlopeType = SlopeType.Raise,
    override var idleTime: Long = 100,
    override var edgeNum: Int = 1,


    ) : IScopeTriggerNthEdge
