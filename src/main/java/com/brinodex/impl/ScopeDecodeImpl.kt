/*
 * Holds the two decode buses and one bus level per trigger source. Each bus owns a CAN and a LIN
 * config whose settings go through posted delegates, each posting a DecodeChangeEvent tagged with
 * its bus. The level methods pick the VoltageLevelImpl from the bus's current source, so changing
 * the source changes which level later calls touch. setBusLevel stores both pixel and voltage,
 * then posts Level for the bus.
 */
package com.brinodex.impl

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.DecodeCanBaudList
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.decode.DecodeChangeType
import com.brinodex.instr.scope.decode.DecodeLinBaudList
import com.brinodex.instr.scope.decode.IScopeBusConfigCAN
import com.brinodex.instr.scope.decode.IScopeBusConfigLIN
import com.brinodex.instr.scope.decode.IScopeDecode
import com.brinodex.instr.scope.decode.IScopeDecodeConfig
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.decode.LINWhen
import com.brinodex.instr.scope.trigger.BaudConfig
import com.brinodex.instr.scope.trigger.BaudType
import com.brinodex.instr.scope.trigger.VoltageLevel2

/**
 * The two decode buses. Their numbers are 1 and 2, which the SCPI layer puts into ":BUS1"/":BUS2".
 * levels holds one level per source channel; a bus uses the one of its current source.
 */
class ScopeDecodeImpl internal constructor(private val scope: ScopeAsImpl) : IScopeDecode {
    /**
     * number is itself a posted setting, so these starting numbers can be changed later.
     */
    override val s1 = DecodeConfigImpl(1, scope)
    override val s2 = DecodeConfigImpl(2, scope)

    /**
     * Setting one of these directly posts for the first bus that uses its source, if any.
     */
    override val levels = (0 until VoltageLevel2.trigSourceCounts).map { source ->
        VoltageLevelImpl(source, scope) {
            // If both buses use the same source, only s1 gets the Level event; for example, with
            // both on channel 0, s2 posts nothing.
            listOf(s1, s2).firstOrNull { it.sourceCurrent == source }?.let { postLevel(it) }
        }
    }

    /**
     * The pixel is clamped first and the voltage is derived from that clamped pixel, so the two
     * stay consistent.
     */
    override fun setBusLevel(bus: IScopeDecodeConfig, pixLevel: Int) {
        levelOf(bus).apply {
            pix = limitPix(pixLevel)
            levelVolt = pixToPVoltDouble()
        }
        postLevel(bus)
    }

    /**
     * The voltage is stored as requested while only the pixel is clamped, so an off-screen level
     * keeps its exact voltage.
     */
    override fun setBusLevel(bus: IScopeDecodeConfig, level: Double) {
        levelOf(bus).apply {
            pix = limitPix(pVoltToPix(level))
            levelVolt = level
        }
        postLevel(bus)
    }

    /**
     * Following an offset change posts nothing, unlike the scale case below, where the level's
     * division value moved and is resent.
     */
    override fun pixFollowChannelOffset(bus: IScopeDecodeConfig) = levelOf(bus).follow()

    override fun pixFollowChannelScale(bus: IScopeDecodeConfig) {
        levelOf(bus).follow()
        postLevel(bus)
    }

    /**
     * Indexed by sourceCurrent, so a source outside 0 until trigSourceCounts throws.
     */
    private fun levelOf(bus: IScopeDecodeConfig) = levels[bus.sourceCurrent]

    private fun postLevel(bus: IScopeDecodeConfig) = scope.post(DecodeChangeEvent(DecodeChangeType.Level, bus))
}

/**
 * One decode bus; every setting posts its own DecodeChangeType together with this bus.
 */
class DecodeConfigImpl internal constructor(number: Int, private val scope: ScopeAsImpl) : IScopeDecodeConfig {
    override var switch: Boolean by posted(false) { post(DecodeChangeType.Switch) }
    override var number: Int by posted(number) { post(DecodeChangeType.Number) }
    override var type: BusType by posted(BusType.LIN) { post(DecodeChangeType.BusType) }
    /**
     * Both offsets are stored unclamped and post the same Offset type.
     */
    override var s1Offset: Int by posted(300) { post(DecodeChangeType.Offset) }
    override var s2Offset: Int by posted(350) { post(DecodeChangeType.Offset) }
    override val can = BusConfigCanImpl(this)
    override val lin = BusConfigLinImpl(this)

    /**
     * Read from the scope on each access, so the clamps below use the scope's current options.
     */
    internal val channelSize get() = scope.options.channelSize
    internal val options get() = scope.options

    internal fun post(type: DecodeChangeType) = scope.post(DecodeChangeEvent(type, this))
}

class BusConfigCanImpl internal constructor(bus: DecodeConfigImpl) : IScopeBusConfigCAN {
    /**
     * The clamp keeps the source a valid channel; with four channels, 7 is stored as 3 and -1 as
     * 0.
     */
    override var source: Int by posted(0, { it.coerceIn(0, bus.channelSize - 1) }) { bus.post(DecodeChangeType.CANSource) }
    /**
     * The clamp is BaudConfig.limit, given the number of CAN baud entries and the option's CAN
     * minimum and maximum.
     */
    override var baudConfig: BaudConfig by posted(BaudConfig(125000L, BaudType.Common, 4), {
        it.limit(DecodeCanBaudList.values().size, bus.options.canBaudMin, bus.options.canBaudMax)
    }) { bus.post(DecodeChangeType.CANBaud) }
    override var stype: CANSType by posted(CANSType.CAN_H) { bus.post(DecodeChangeType.CANSType) }
    override var _when: CANWhen by posted(CANWhen.FStart) { bus.post(DecodeChangeType.CANWhen) }
    /**
     * All four ID strings are stored unchecked and post the same CANID type, so the event type
     * alone does not say which one changed.
     */
    override var remoteId: String by posted("00000000") { bus.post(DecodeChangeType.CANID) }
    override var dataId: String by posted("00000000") { bus.post(DecodeChangeType.CANID) }
    override var rAndDId: String by posted("00000000") { bus.post(DecodeChangeType.CANID) }
    override var idAndDataId: String by posted("00000000") { bus.post(DecodeChangeType.CANID) }
    override var dlc: String by posted("0") { bus.post(DecodeChangeType.CANDLC) }
    override var data: String by posted("") { bus.post(DecodeChangeType.CANData) }
}

class BusConfigLinImpl internal constructor(bus: DecodeConfigImpl) : IScopeBusConfigLIN {
    /**
     * Same clamp as the CAN source, posting LINSource instead.
     */
    override var source: Int by posted(0, { it.coerceIn(0, bus.channelSize - 1) }) { bus.post(DecodeChangeType.LINSource) }
    override var baudConfig: BaudConfig by posted(BaudConfig(19200, BaudType.Common, 2), {
        it.limit(DecodeLinBaudList.values().size, bus.options.linBaudMin, bus.options.linBaudMax)
    }) { bus.post(DecodeChangeType.LINBaud) }
    override var stype: LINSType by posted(LINSType.High) { bus.post(DecodeChangeType.LINSType) }
    override var _when: LINWhen by posted(LINWhen.Sync) { bus.post(DecodeChangeType.LINWhen) }
    /**
     * id and idAndDataId both post LINID.
     */
    override var id: String by posted("00") { bus.post(DecodeChangeType.LINID) }
    override var idAndDataId: String by posted("00") { bus.post(DecodeChangeType.LINID) }
    override var dlc: String by posted("0") { bus.post(DecodeChangeType.LINDLC) }
    override var data: String by posted("0000") { bus.post(DecodeChangeType.LINData) }
}
