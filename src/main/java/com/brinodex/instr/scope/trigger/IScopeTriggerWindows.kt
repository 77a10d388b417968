/*
 * Declares the settings of a window trigger with threshold support: polarity, a time value and a
 * condition drawn from WindowsTimeCondition rather than the shared TimeCondition.
 */
package com.brinodex.instr.scope.trigger

/**
 * 窗口触发
 *
 * 当主信号穿越阈值，通过与窗口相交或不相交作为触发条件。
 * (可与脉冲触发功能类比理解：脉冲触发是选择某一个阈值存在时间过长/过短/将会超时等判断条件
 * Windows则需要俩个阈值作为条件，而非脉冲只需要高阈值或低阈值中的一个阈值)
 *
 * 触发条件（timeCondition）包括3种：
 *  Enter 入：主信号进入高阈值和低阈值之间.
 *  Exit  出：进入高阈值和低阈值之中后又穿出了范围.
 *  Equal 时间：选择超过用户设定时间(timeValue)进入窗口的主信号作为触发条件，或是选择不超过用户设定时间(timeValue)进入窗口的主信号作为触发条件。
 *
 * */
interface IScopeTriggerWindows : IScopeTriggerImplement,ThresholdSupport {
    override val type: ScopeTriggerType
        get() = ScopeTriggerType.Windows

    var timeCondition: WindowsTimeCondition
    var polarity: Polarity
    var timeValue: Long
}
