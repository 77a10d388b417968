/*
 * Declares the settings of a slope trigger with threshold support: a time condition, a slope
 * direction and a time value, all compared against the measured slope to decide when triggering
 * happens.
 */
package com.brinodex.instr.scope.trigger

/**
 * 斜率判别
 * 斜率判别是通过比较两个时间上的电压差dv与
 * 由触发等级线确定的时间间隔dt的斜率(dv/dt)来触发的.
 * 当dv/dt满足条件时，触发发生.
 *  .
 *   \       斜率1.        .   斜率3
 *    \       / <        / \ <
 *     \ _____/ <      /  | <
 *            \ <     /   | <
 *             \.<<<<.     .
 *              \ <            斜率2
 *               \/<<<
 * */
interface IScopeTriggerSlope : IScopeTriggerImplement, ThresholdSupport {
    override val type: ScopeTriggerType
        get() = ScopeTriggerType.Slope

    var timeCondition: TimeCondition // Ts<,>,=,<>
    var slope: SlopeType
    var timeValue: Long
}
