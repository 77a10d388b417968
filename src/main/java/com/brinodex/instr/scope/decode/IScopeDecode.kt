/*
 * Decode access to two bus configs, s1 and s2, their levels, and level setters that take either a
 * pixel position or a value.
 */
package com.brinodex.instr.scope.decode

import com.brinodex.instr.scope.trigger.VoltageLevel2

interface IScopeDecode{
    val s1:IScopeDecodeConfig
    val s2:IScopeDecodeConfig
    val levels:List<VoltageLevel2>

    /**
     * The Int overload takes a pixel level and the Double overload a level value, so the argument
     * type chooses the overload.
     */
    fun setBusLevel(bus:IScopeDecodeConfig,pixLevel:Int)
    fun setBusLevel(bus:IScopeDecodeConfig,level:Double)
    fun pixFollowChannelOffset(bus:IScopeDecodeConfig)
    fun pixFollowChannelScale(bus:IScopeDecodeConfig)
}
