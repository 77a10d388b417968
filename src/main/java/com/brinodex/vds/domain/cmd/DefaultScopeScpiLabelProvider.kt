/*
 * Translates scope settings, held as enums, indices and pixel offsets, to and from the text tokens
 * of a SCPI-style command set. Index-to-label lookups go through findInArray and label-to-index
 * lookups go through indexMaybe. Both fall back to the first entry and report the bad input to the
 * callback as a ScpiParserEvent instead of throwing. Time and volt labels are turned into whole
 * numbers and passed to ScopeOption to get the index, while offsets and levels are scaled by the
 * option's pixels per grid. After construction the class holds only fixed tables.
 */
package com.brinodex.vds.domain.cmd

import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.CANSType
import com.brinodex.instr.scope.decode.CANWhen
import com.brinodex.instr.scope.decode.IScopeBusConfigCAN
import com.brinodex.instr.scope.decode.IScopeBusConfigLIN
import com.brinodex.instr.scope.decode.LINSType
import com.brinodex.instr.scope.decode.LINWhen
import com.brinodex.instr.scope.trigger.Polarity
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier
import com.brinodex.instr.scope.trigger.ScopeTriggerType
import com.brinodex.instr.scope.trigger.SlopeType
import com.brinodex.instr.scope.trigger.TimeCondition
import com.brinodex.vds.function.Consumer

import java.util.Locale

class DefaultScopeScpiLabelProvider(private val option: ScopeOption, private val callback: Consumer<ScpiParserEvent>) : ScopeScpiLabelProvider {

    private val acqmode = listOf("SAMPle", "PEAK", "AVERage")
    private val precmode = listOf("8", "12", "14")

    private fun scpiParseEvent(msg: String) {
        callback.accept(ScpiParserEvent(msg))
    }

    /**
     * Returns list[scaleIndex] when the index is in range; otherwise it reports the event and
     * returns list[0]. For example, getAcqType(5) yields "SAMPle". An empty list would throw at
     * list[0].
     */
    private fun findInArray(list: List<String>, scaleIndex: Int, tag: String) =
        scaleIndex.takeIf { it in list.indices }?.let { list[it] }
            ?: list[0].also { scpiParseEvent("when $tag, throw >>  $scaleIndex !in ${list.indices}") }

    /**
     * indexOf needs an exact, case-sensitive match, so "rise" does not match "RISE". It yields 0
     * and an event is reported.
     */
    private fun indexMaybe(list: List<String>, item: String, tag: String) =
        list.indexOf(item).let {
            if (it < 0) {
                0.also {
                    scpiParseEvent("when $tag, throw >>  $item !in ${list.joinToString()}")
                }
            } else it
        }

    override fun getTimeScaleLabel(scaleIndex: Int): String =
        findInArray(timescales, scaleIndex, "getTimeScaleLabel")

    private fun timeScaleToLong(label: String) = when {
        label.contains("ns") ->
            (label.replace("ns", "").toDouble() * 1_000L).toLong()

        label.contains("us") ->
            (label.replace("us", "").toDouble() * 1_000_000L).toLong()

        label.contains("ms") ->
            (label.replace("ms", "").toDouble() * 1_000_000_000L).toLong()

        else ->
            (label.replace("s", "").toDouble() * 1_000_000_000_000L).toLong()
    }

    override fun getTimeScaleIndex(label: String): Int {
        val timescaleInLong = timeScaleToLong(label)
        return option.getTimeScaleIndex(timescaleInLong)
    }

    override fun getVoltScaleLabel(scaleIndex: Int): String =
        findInArray(volts, scaleIndex, "getVoltScaleLabel")

    /**
     * Produces millivolts, so "5mV" gives 5 and "1.00V" gives 1000. The "mV" check comes first
     * because "mV" also contains "V".
     */
    private fun labelToLong(label: String) =
        if (label.contains("mV")) {
            label.replace("mV", "").toDouble().toLong()
        } else {
            (label.replace("V", "").toDouble() * 1_000L).toLong()
        }

    override fun getVoltScaleIndex(label: String): Int {
        val voltScaleInLong = labelToLong(label)
        return option.getVoltScaleIndex(voltScaleInLong)
    }

    override fun getAcqType(index: Int): String =
        findInArray(acqmode, index, "getAcqType")

    override fun getAdcBit(index: Int): String =
        findInArray(precmode, index, "getAdcBit")

    override fun getDeepLabel(deepLenIndex: Int) =
        findInArray(dm, deepLenIndex, "getDeepLabel")

    /**
     * Converts a pixel offset to divisions with two decimals. Locale.ROOT keeps '.' as the
     * separator, so an offset of 50 at 25 pixels per grid gives "2.00".
     */
    override fun getHorOffsetLabel(offset: Long): String {
        return "%.2f".format(Locale.ROOT, offset.toFloat() / option.horizontalPixelPerGrid)
    }

    override fun getChannelOffsetLabel(offset: Int): String {
        return "%.2f".format(Locale.ROOT, offset.toFloat() / option.verticalPixelPerGrid)
    }

    override fun getHorOffset(r: String) = (option.horizontalPixelPerGrid * r.toDouble()).toInt()
    override fun getChannelOffset(r: String) = (option.verticalPixelPerGrid * r.toDouble()).toInt()

    private val edgeSlopes = listOf("RISE", "FALL", "EITHer")
    private val edgeCoupling = listOf("DC", "AC", "HF")
    private val dm = listOf("10K", "100K", "1M", "10M")

    override fun getDeepIndex(r: String) =
        indexMaybe(dm, r, "getDeepIndex")

    override fun getTrgModifierLabel(modifier: ScopeTriggerModifier): String {
        return modifier.name
    }

    override fun getCouplingLabel(coupling: Coupling): String =
        when (coupling) {
            Coupling.DC -> "DC"
            Coupling.AC -> "AC"
            Coupling.Ground -> "GND"
        }

    /**
     * Any reply other than DC or AC, including "GND", maps to Ground.
     */
    override fun getCoupling(r: String): Coupling =
        when (r.uppercase(Locale.ROOT)) {
            "DC" -> Coupling.DC
            "AC" -> Coupling.AC
            else -> Coupling.Ground
        }

    /**
     * The index found in edgeSlopes is used directly as a SlopeType ordinal, so the enum order
     * must match RISE, FALL, EITHer. An unknown reply gives the first constant.
     */
    override fun getEdgeSlope(txt: String): SlopeType =
        indexMaybe(edgeSlopes, txt, "getEdgeSlope").let { SlopeType.values()[it] }

    override fun getEdgeSlopeLabel(slope: SlopeType): String {
        return findInArray(edgeSlopes, slope.ordinal, "getEdgeSlopeLabel")
    }

    /**
     * Same ordinal pairing as the slope mapping: ScopeTriggerCoupling order must line up with DC,
     * AC, HF.
     */
    override fun getEdgeCoupling(r: String): ScopeTriggerCoupling =
        indexMaybe(edgeCoupling, r, "getEdgeCoupling").let { ScopeTriggerCoupling.values()[it] }

    override fun getEdgeCouplingLabel(slope: ScopeTriggerCoupling): String {
        return findInArray(edgeCoupling, slope.ordinal, "getEdgeCouplingLabel")
    }

    /**
     * Keys hold the mixed-case command spellings, and lookup is exact. "Edge" or "video" will not
     * match.
     */
    private val trgs = mapOf(
        "EDGE" to ScopeTriggerType.Edge,
        "VIDeo" to ScopeTriggerType.Video,
        "PULSe" to ScopeTriggerType.Pulse,
        "SLOPe" to ScopeTriggerType.Slope,
    )

    override fun getTrgType(response: String): ScopeTriggerType =
        trgs[response] ?: ScopeTriggerType.Edge // default

    /**
     * The polarity letter is prefixed to the condition token, so Positive with MoreThan gives
     * "PGReater".
     */
    override fun getPulseConditionLabel(timeCondition: TimeCondition, polarity: Polarity): String {
        val p = when (polarity) {
            Polarity.Positive -> "P"
            Polarity.Negative -> "N"
        }
        val c = when (timeCondition) {
            TimeCondition.MoreThan -> "GReater"
            TimeCondition.LessThan -> "LESs"
            TimeCondition.Equal -> "GLess"
            TimeCondition.NotEqual -> "UNequal"
        }

        return p + c
    }

    override fun getBusMode(busType: BusType) =
        when (busType) {
            BusType.LIN -> "LIN"
            BusType.CAN -> "CAN"
        }

    override fun getLinWhen(linWhen: LINWhen) =
        when (linWhen) {
            LINWhen.Sync -> "SYNC"
            LINWhen.FrameID -> "ID"
            LINWhen.IDAndData -> "IDData"
        }

    override fun getLinStype(linsType: LINSType) =
        when (linsType) {
            LINSType.High -> "NORMal"
            LINSType.Low -> "INVerted"
        }

    override fun getCanWhen(canWhen: CANWhen) =
        when (canWhen) {
            CANWhen.FStart -> "SOF"
            CANWhen.RemoteID -> "RFID"
            CANWhen.DataID -> "DFID"
            CANWhen.RAndDID -> "FID"
            CANWhen.IDAndData -> "IDData"
            CANWhen.WrongF -> "ERFRame"
            CANWhen.AllErr -> "ERRor"
            CANWhen.ACKErr -> "ERANswer"
            CANWhen.OverLoad -> "OLFRame"
        }

    /**
     * CAN_H and H_L share "CANH", CAN_L and L_H share "CANL", and RX and TX share "RXTX", so a
     * token cannot be mapped back to a single CANSType.
     */
    override fun getCanStype(cansType: CANSType) =
        when (cansType) {
            CANSType.CAN_H -> "CANH"
            CANSType.CAN_L -> "CANL"
            CANSType.H_L -> "CANH"
            CANSType.L_H -> "CANL"
            CANSType.RX -> "RXTX"
            CANSType.TX -> "RXTX"
        }

    /**
     * Every CANWhen not listed here, such as FStart or the error kinds, returns idAndDataId.
     */
    override fun getCanID(canWhen: CANWhen, can: IScopeBusConfigCAN) =
        when (canWhen) {
            CANWhen.RemoteID -> can.remoteId
            CANWhen.DataID -> can.dataId
            CANWhen.RAndDID -> can.rAndDId
            else ->
                can.idAndDataId
        }

    /**
     * Only FrameID selects id; Sync and IDAndData both return idAndDataId.
     */
    override fun getLinID(linWhen: LINWhen, lin: IScopeBusConfigLIN) =
        if (linWhen == LINWhen.FrameID) {
            lin.id
        } else {
            lin.idAndDataId
        }

    /**
     * Uses the same scaling as getChannelOffset, turning a level in divisions into vertical
     * pixels.
     */
    override fun getLevel(r: String): Int =
        (r.toDouble() * option.verticalPixelPerGrid).toInt()

    override fun labelOf(b: Boolean): String = if (b) "ON" else "OFF"
    /**
     * Comparison ignores case, and a null text counts as OFF.
     */
    override fun valueOf(booleanText: String?) = "ON".equals(booleanText, true)
}

/**
 * Ascending order, and the list position is the index that getVoltScaleLabel accepts.
 */
val volts: List<String> = listOf(
    "5mV", "10mV", "20mV", "50mV", "100mV", "200mV", "500mV",
    "1.00V", "2.00V", "5.00V", "10.0V",
)

/**
 * Ascending 1-2-5 steps from 1.0ns to 1000s, and the list position is the index that
 * getTimeScaleLabel accepts.
 */
val timescales: List<String> = listOf(
    "1.0ns", "2.0ns", "5.0ns",
    "10ns", "20ns", "50ns", "100ns", "200ns", "500ns",
    "1.0us", "2.0us", "5.0us",
    "10us", "20us", "50us", "100us", "200us", "500us",
    "1.0ms", "2.0ms", "5.0ms",
    "10ms", "20ms", "50ms", "100ms", "200ms", "500ms",
    "1.0s", "2.0s", "5.0s",
    "10s", "20s", "50s", "100s", "200s", "500s",
    "1000s",
)
