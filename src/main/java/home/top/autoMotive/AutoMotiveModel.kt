/*
 * Applies an automotive preset (an Alternative) to the oscilloscope in one pass. assignScope sends
 * the preset's common, channel, trigger and bus-decode, measurement, cursor and phase-scale
 * sections to the scope, MeasurePlugin, CursorModel and PhaseScalePlugin. Each private setter
 * reads one section and writes the matching state directly, with no checks or rollback, so an
 * exception midway leaves earlier sections already applied. trigger and decode are read from the
 * scope once, at construction.
 */
package home.top.autoMotive

import com.brinodex.cursor.CursorLineType
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.ProbeConfig
import com.brinodex.instr.scope.ProbeType
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.VoltageLevel2
import com.brinodex.instr.scope.trigger.level
import com.brinodex.plugin.measure.MeasurePlugin
import com.brinodex.plugin.phasescale.PhaseScalePlugin
import com.brinodex.plugin.phasescale.PhaseScalePreference
import com.brinodex.util.UnitType
import com.brinodex.vds.launch.automotive.Alternative
import com.brinodex.vds.launch.automotive.AutoOscConfig
import com.brinodex.vds.launch.automotive.AutomotiveManager
import com.brinodex.vds.launch.automotive.CursorConfig
import com.brinodex.vds.launch.automotive.PhaseScaleConfig
import com.brinodex.vds.launch.automotive.TriggerConfig

import home.bottom.cursor.CursorModel

class AutoMotiveModel(val scope: ScopeAsImpl, val measurePlugin: MeasurePlugin, val phaseScalePlugin: PhaseScalePlugin, val cursorModel: CursorModel) {
    private val trigger = scope.trigger
    private val decode = scope.decode

    /**
     * Each read fetches the current value from AutomotiveManager, so changes there are seen
     * without rebuilding this model.
     */
    val config: AutoOscConfig get() = AutomotiveManager.config
    val resolve: (String) -> String get() = AutomotiveManager.valueResolve

    /**
     * Runs the six setters in this fixed order, and each writes only its own module, so calling
     * this again with another preset overwrites the same fields.
     */
    fun assignScope(alternative: Alternative) {
        setCommon(alternative)
        setChannel(alternative)
        setTrigger(alternative.triggerConfig)
        setMeasureType(alternative)
        setCursor(alternative.cursorConfig)
        setPhaseScale(alternative.phaseScaleConfig)
    }

    /**
     * 光标模块设置
     * */
    private fun setCursor(cursorConfig: CursorConfig) {
        // Each axis turns its cursor switch on or off and then places both lines, whatever the
        // switch state.
        cursorModel.setXSwitch(cursorConfig.horCursorSwitch)
        cursorModel.setLineValue(cursorConfig.x1LineValue, CursorLineType.X1)
        cursorModel.setLineValue(cursorConfig.x2LineValue, CursorLineType.X2)
        cursorModel.setYSwitch(cursorConfig.verCursorSwitch)
        cursorModel.setLineValue(cursorConfig.y1LineValue, CursorLineType.Y1)
        cursorModel.setLineValue(cursorConfig.y2LineValue, CursorLineType.Y2)
    }

    private fun setTrigger(triggerConfig: TriggerConfig) {
        trigger.type = triggerConfig.triggerType
        trigger.edge.slope = triggerConfig.triggerEdgeSlope
        trigger.coupling = triggerConfig.coupling
        // The source is assigned before the level write below, so the level lands on the new
        // source's entry in trigger.levels.
        trigger.source = triggerConfig.triggerSource
        //自动示波器模块应该始终为Auto触发模式
        trigger.modifier = ScopeTriggerModifier.Auto
        (trigger.levels[trigger.source] as VoltageLevel2).level = triggerConfig.triggerLevel

        //添加总线信息
        decode.s1.switch = triggerConfig.s1Switch

        // When s1 is off, only its switch changes, and its previous type and bus settings stay in
        // place.
        if (triggerConfig.s1Switch) {//如果开启了
            decode.s1.type = triggerConfig.s1Type
            // For a bus type other than LIN or CAN, only s1.type is set, and no source, baud or
            // level is written.
            when (triggerConfig.s1Type) {//用哪个总线
                BusType.LIN -> {
                    decode.s1.lin.stype = triggerConfig.s1LINSType
                    decode.s1.lin.source = triggerConfig.s1LinSource
                    // The shared busLevel goes to the decode level entry of whichever source was
                    // just assigned, and the cast throws if that entry is not a VoltageLevel2.
                    decode.s1.lin.baudConfig = triggerConfig.s1LinBaudConfig
                    (decode.levels[decode.s1.lin.source] as VoltageLevel2).level = triggerConfig.busLevel
                }
                BusType.CAN -> {
                    decode.s1.can.stype = triggerConfig.s1CANSType
                    decode.s1.can.source = triggerConfig.s1CanSource
                    decode.s1.can.baudConfig = triggerConfig.s1CanBaudConfig
                    (decode.levels[decode.s1.can.source] as VoltageLevel2).level = triggerConfig.busLevel
                }
                else -> {
                }
            }
        }
        // The second bus is turned off on every call, whatever the preset holds.
        decode.s2.switch = false

    }

    /**
     * 通用模块设置
     * */
    private fun setCommon(alternative: Alternative) {
        scope.acquisition.scaleIndex = alternative.commonConfig.timeScale
        scope.acquisition.offset = alternative.commonConfig.offset
        scope.acquisition.deepLenIndex = alternative.commonConfig.depth
    }


    /**
     * 通道配置
     * */
    private fun setChannel(alternative: Alternative) {
        // All channels are hidden first, so only indices listed in channelSelection end up
        // displayed.
        scope.channels.channels.forEach { it.display = false }
        alternative.commonConfig.channelSelection.forEach { scope.channels.channels[it].display = true }

        alternative.channelConfigs.forEach {
            // Channels are indexed by it.number, so a number outside the channel list throws.
            scope.channels.channels[it.number].offset = it.offset
            // Maps by ordinal, so the preset's coupling enum and Coupling must list their values
            // in the same order.
            scope.channels.channels[it.number].coupling = Coupling.values()[it.couple.ordinal]
            val unit = UnitType.values()[it.probeType.ordinal]
            scope.channels.channels[it.number].unit = unit
            when (unit) {
                UnitType.V -> {
                    // indexOf gives -1 when the rate is missing from scope.options.probes. For
                    // example, probeRate 10 looks up 10.0.
                    scope.channels.channels[it.number].probeVolt = ProbeConfig(it.probeRate.toDouble(), ProbeType.Common, scope.options.probes.indexOf(it.probeRate.toDouble()))
                }
                UnitType.A -> {
                    scope.channels.channels[it.number].probeCurr = ProbeConfig(it.probeRate.toDouble(), ProbeType.Common, scope.options.probes.indexOf(it.probeRate.toDouble()))
                }
                else -> {
                    // Any unit other than V or A is stored as a voltage probe.
                    scope.channels.channels[it.number].probeVolt = ProbeConfig(it.probeRate.toDouble(), ProbeType.Common, scope.options.probes.indexOf(it.probeRate.toDouble()))
                }
            }
            scope.channels.channels[it.number].reverse = it.invert
            scope.channels.channels[it.number].bandwidth = it.bandWidth
            scope.channels.channels[it.number].scaleIndex = it.voltScale
        }
    }

    /**
     * 测量项设置
     * */
    private fun setMeasureType(alternative: Alternative) {
        // Channel items come first and delay items after them, in one untyped list handed to the
        // plugin.
        val mutableListOf = mutableListOf<Any>()
        alternative.commonConfig.measureItemChannelList.forEach {
            mutableListOf.add(it)
        }
        alternative.commonConfig.measureItemDelayList.forEach {
            mutableListOf.add(it)
        }
        measurePlugin.setItemListFromAutoMotive(mutableListOf)
    }

    /**
     * 相位模块设置
     * */
    private fun setPhaseScale(phaseScaleConfig: PhaseScaleConfig) {
        // The arguments are positional, so their order must match PhaseScalePreference's
        // constructor.
        val phaseScalePreference = PhaseScalePreference(
            phaseScaleConfig.switch,
            phaseScaleConfig.cylinderNum,
            phaseScaleConfig.angle,
            phaseScaleConfig.firstLineValue,
            phaseScaleConfig.lastLineValue,
        )
        phaseScalePlugin.prefFromAutoMotive(phaseScalePreference)
    }
}
