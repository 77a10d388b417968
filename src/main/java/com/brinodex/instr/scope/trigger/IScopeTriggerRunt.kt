package com.brinodex.instr.scope.trigger

/**
 * 脉宽判别：
 *  随着 极性polarity 不同
 *
 * 用户可通过设置上下阈值，识别触发中的窄脉冲。
 * 脉宽判别是通过下面的参数的脉冲时间来触发的: 高阈值、低阈值（upperThreshold,lowerThreshold）
 *  时间条件（timeCondition）和脉冲宽度（timeValue,秒)。
 *
 * 下面我们描述几种情形（正脉宽判别，负脉宽判别和转换方向)。
 * ___<条件>跟随信号的极性变化  信号线
 * +++<条件>跟随信号的极性变化  上阈线
 * ---<条件>跟随信号的极性变化  下阈线
 *  --------------
 *          b
 *       / \
 *      /   \
 *     /     \               c
 *    /       \     a        / \   脉冲1
 *   /         \    / \  ___/   \___
 *  /           \___/                d
 *  <t1/>      <t2/>  脉冲2
 *
 *  脉冲1:
 *  (1)正脉宽判别: 当a到b的时间小于/大于/等于t2时触发
 *  (2)负脉宽判别: 当c到d的时间小于/大于/等于t2时触发
 *  (3)转换方向： 当a到b的时间和c到d的时间满足一定的关系后，根据正负极性触发.
 * */
interface IScopeTriggerRunt : IScopeTriggerImplement, ThresholdSupport {
    /**
     * The getter is fixed by the interface, so implementations need not override type.
     */
    override val type: ScopeTriggerType
        get() = ScopeTriggerType.Runt
    /**
     * How the measured pulse time compares to timeValue: less, more, equal or not equal.
     */
    var timeCondition: TimeCondition
    /**
     * Chooses between the positive and negative pulse cases described above.
     */
    var polarity: Polarity
    var timeValue: Long
}
