/*
 * Holds scope decode settings as a kotlinx-serializable value: two bus configurations, s1 and s2,
 * and a list of trigger levels, each defaulting to a fresh instance.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.decode.IScopeDecode
import com.brinodex.instr.scope.decode.IScopeDecodeConfig
import com.brinodex.instr.scope.trigger.VoltageLevel2
import kotlinx.serialization.Serializable

/**
 * Properties missing from decoded input take these defaults; levels builds one TrgLevel for each
 * index from 0 up to VoltageLevel2.trigSourceCounts minus one.
 */
@Serializable
class ScopeDecode(
    override val s1: ScopeDecodeConfig = ScopeDecodeConfig(),
    override val s2: ScopeDecodeConfig = ScopeDecodeConfig(),
    override val levels: List<TrgLevel> = (0 until VoltageLevel2.trigSourceCounts).map { TrgLevel(it) }
) : IScopeDecode {

    override fun setBusLevel(bus: IScopeDecodeConfig, pixLevel: Int) {
    }

    override fun setBusLevel(bus: IScopeDecodeConfig, level: Double) {
    }

    override fun pixFollowChannelOffset(bus: IScopeDecodeConfig) {
    }

    override fun pixFollowChannelScale(bus: IScopeDecodeConfig) {
    }
}
