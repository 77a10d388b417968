package com.brinodex.instr.scope.lite

import com.brinodex.instr.IModule
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.ProbeConfig
import com.brinodex.instr.scope.ProbeType
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.util.UnitType

interface IScopeChannelLite : IModule {

    /**
     * Zero-based channel number; getName adds one for display.
     */
    val ch: Int

    /**
     * 是否显示
     */
    val display: Boolean

    /**
     * 耦合方式
     */
    val coupling: Coupling

    /**
     * 电压探头
     */
    val probeVolt: ProbeConfig


    /**
     * 电流探头
     */
    val probeCurr: ProbeConfig

    /**
     * 单位
     */
    val unit: UnitType

    /**
     * get scaleIndex
     *
     * @return getVoltGearScaleIndex
     */
    val scaleIndex: Int

    /**
     * get offset
     *
     * @return pixel offset
     */
    val offset: Int

    val bandwidth: Int

    /**
     * 获取中心区中带宽显示范围 MHz
     *
     * @return [min .. max] MHz
     */
    val bandWidthRange: IntRange

    val probeValue: Double
        get() {
            // if custom input , the scale of current probe should as the base
            val probe = if (unit == UnitType.A) probeCurr else probeVolt
            // A custom probe supplies its own value; otherwise probe.index must be a valid index
            // into options.probes.
            return if (probe.type == ProbeType.Custom) probe.value else options.probes[probe.index]
        }

    val reverse: Boolean

    val options: ScopeOption
}
