/*
 * Runs a user-defined math expression over oscilloscope channel waveforms and turns its result
 * into screen pixels. Settings live in a MathPreference that is stored as JSON; the setters write
 * through to it, and some of them recompute from the cached frame while acquisition is stopped.
 * Waveforms, sampled every 100 ms, pass through refreshWave and calcExpression, which convert each
 * source channel's ADC data to volts and hand it to the current SuffixExpression. Results come
 * back through the consumer built in sub, which may pick a new volt base, maps volts to pixels,
 * caches the result and forwards it. sub must be called before results can be delivered, and
 * setExp re-attaches that consumer to each new expression.
 */
package com.brinodex.plugin.math

import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.instr.scope.IScopeChannel
import com.brinodex.instr.scope.IScopeChannelsGroup
import com.brinodex.instr.scope.get
import com.brinodex.instr.scope.getBySource
import com.brinodex.instr.scope.size
import com.brinodex.instr.scope.ext.getAdcVoltage_pV
import com.brinodex.instr.scope.ext.offsetVoltage_pV
import com.brinodex.instr.scope.lite.IScopeChannelLite
import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.plugin.PluginContext
import com.brinodex.plugin.util.sampleSubscribeWaveformFetched
import com.brinodex.util.BufferRange
import com.brinodex.util.TimeMeasure
import com.brinodex.util.UnitType
import com.brinodex.util.adcToPixel
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.recycle.RecyclePixelData
import com.brinodex.util.recycle.map
import kotlin.concurrent.thread

class MathPlugin : AbstractPlugin<MathCallbackEvent>() {
    override var pluginResultHandler: Consumer<MathCallbackEvent>? by HeldEventHandler()
    override val pluginId: String = "MathPlugin"

    private var pref = MathPreference()
    /**
     * Last result produced by the consumer in sub, kept so it can be read after acquisition stops.
     */
    var mathCacheStore: MathComputeResult? = null
        private set

    /**
     * When true, the next result passed to calVoltbase picks a volt base from its data range and
     * then clears this flag.
     */
    var isCalVoltbase: Boolean = false
    /**
     * Starts true, so the first check that finds every source channel displayed still sends a
     * CHANNELCLOSED event with 0.
     */
    var isChannelClosed = true

    companion object {
        const val JSON_FILE_NAME = "MathPlugin"
    }

    override var switch: Boolean
        get() = pref.switch
        set(value) {
            // onSwitchChange fires only on a real change, but writing true always requests a volt
            // base recalculation, even when the switch was already on.
            if (value != pref.switch) {
                pref.switch = value
                onSwitchChange(value)
            }

            if (value) {
                isCalVoltbase = true
            }
        }

    var factor1: Int
        get() = pref.factor1
        set(value) {
            pref.factor1 = value
        }
    var factor2: Int
        get() = pref.factor2
        set(value) {
            pref.factor2 = value
        }
    var sign: Int
        get() = pref.sign
        set(value) {
            pref.sign = value
        }

    var voltbase: Int
        get() = pref.voltbase
        set(value) {
            pref.voltbase = value
            // A stopped scope gets no new frames, so the cached frame is recomputed here to show
            // the new scale.
            refreshOnStop()
        }

    var offset: Float
        get() = pref.offset
        set(value) {
            pref.offset = value
            refreshOnStop()
        }

    var display: Boolean
        get() = pref.display
        set(value) {
            pref.display = value
            // EXPRESSION makes listeners refetch getDrawableTokens, which returns null while
            // display is off.
            pluginResultHandler?.accept(MathCallbackEvent(MathCallbackType.EXPRESSION))
        }

    var type: Int
        get() = pref.type
        set(value) {
            pref.type = value
        }

    var expression: String
        get() = pref.expression
        set(value) {
            pref.expression = value
        }

    /**
     * offset is in divisions; for example, 1.5 divisions at 50 pixels per grid gives 75 pixels,
     * truncated toward zero.
     */
    fun getOffsetPix(): Int {
        return (offset * scope.options.verticalPixelPerGrid).toInt()
    }

    /**
     * A null text keeps the current preferences but still sends RESET with 0. The switch setter is
     * bypassed, so InitSwitch must replay onSwitchChange.
     */
    override fun prefFromPlainText(txt: String?) {
        txt?.let {
            pref = MathPreference.fromJSON(it)
        }
        pluginResultHandler?.accept(MathCallbackEvent(MathCallbackType.RESET, 0))
    }

    override fun prefToPlainText(): String? {
        return pref.toJson()
    }

    override fun onInit(pluginContext: PluginContext) {
        super.onInit(pluginContext)

        scope.subscribeChannelChanged { c ->
            if (c.type == ChannelChangeType.Display) {

            }
            // A scale or probe change on a source channel shifts the volt values, so the next
            // result picks a new volt base.
            if (c.type == ChannelChangeType.Scale && exp.channels.contains(c.channel.ch)) {
                isCalVoltbase = true
            }
            if (c.type == ChannelChangeType.ProbeAttenuation && exp.channels.contains(c.channel.ch)) {
                isCalVoltbase = true
            }
        }


        // Frames are only sampled at this period, and nothing is computed while the switch is off.
        scope.sampleSubscribeWaveformFetched(
            samplePeriod_mS = 100,
            callback = {
                if (switch) {
                    refreshWave(it.frameWaveform)
                }
            }
        )
    }

    private fun refreshWave(frameWaveform: IFrameWaveform) {
        // With no source channels, the expression still gets an empty map and a context that spans
        // the full screen width.
        if (exp.channels.isEmpty()) {
            val screenRange = BufferRange.ScreenRange(0, scope.options.screenWidth)
            val c = DefaultCalContext(1f, scope.options.screenWidth, screenRange)
            exp.onSourceData(SourceDataMap(emptyMap(), c))
            return
        }
        val ch = checkChClosed(scope.channels)
        // Listeners hear only transitions of the closed state, as 1 for closed and 0 for open.
        if (ch != isChannelClosed) {
            isChannelClosed = ch
            pluginResultHandler?.accept(
                MathCallbackEvent(
                    MathCallbackType.CHANNELCLOSED,
                    if (isChannelClosed) 1 else 0
                )
            )
        }
        val tm = TimeMeasure()
        tm.start()

        if (frameWaveform.size > 0) {
            // Every source channel is calculated over the zoom screen range of the first waveform
            // in the frame.
            calcExpression(frameWaveform, frameWaveform[0].zoom.screenRange)
        }

        tm.stop()
        tm.measure()
    }

    private fun refreshOnStop() {
        // Recomputes only when acquisition is stopped and a cached frame exists; a running scope
        // refreshes on its next sampled frame.
        if (scope.acquisition.stopStatus) {
            if (pluginContext.cacheStore.hasCacheWaveform()) {
                refreshWave(pluginContext.cacheStore.cacheFrameWaveform)
            }
        }
    }

    /**
     * The old switch state is kept so onSwitchChange fires only if the defaults differ; RESET
     * carries 1 here, while loading from text sends 0.
     */
    override fun onFactorySet() {
        val old = switch
        pref = MathPreference()
        if (old != switch) onSwitchChange(switch)
        pluginResultHandler?.accept(MathCallbackEvent(MathCallbackType.RESET, 1))
    }


    /**
     * Returns true as soon as any channel used by the expression is not displayed, and false when
     * the expression uses no channels.
     */
    fun checkChClosed(channels: IScopeChannelsGroup<out IScopeChannelLite>): Boolean {
        for (ch in exp.channels) {
            if (!channels[ch].display) return true
        }
        return false
    }

    /**
     * Returns true when any source channel of the expression has no waveform in the given frame.
     */
    fun checkChClosed(frameWaveform: IFrameWaveform): Boolean {
        for (ch in exp.channels) {
            if (frameWaveform.getBySource(ch) == null) return true
        }
        return false
    }


    /**
     * The order matters: the new expression must be in place and the volt base flag set before
     * refreshOnStop computes a result.
     */
    fun output(suffix: SuffixExpression, infix: InfixExpression) {
        setExp(suffix)
        infixExpression = infix
        pluginResultHandler?.accept(MathCallbackEvent(MathCallbackType.EXPRESSION))
        isCalVoltbase = true

        refreshOnStop()
    }

    private var infixExpression: InfixExpression? = null
    /**
     * Returns an empty list when no infix expression has been set yet; source variables become
     * channel tokens and everything else becomes text.
     */
    fun getDrawableTokens(): List<DrawableToken>? {
        if (!display) {
            return null
        }
        return infixExpression?.tokens()?.map {
            if (it is Variable.SourceVariable) {

                DrawableToken.ChannelToken(it.source)
            } else DrawableToken.StringToken(it.info)
        } ?: emptyList()
    }

    /**
     * 需要时根据数据范围重新计算电压档位，并通过回调通知
     */
    private fun calVoltbase(data: FloatArray) {
        // For example, with offset 0 the divisor is 4.6, so a peak of 2.3 gives d = 0.5. The loop
        // counts the leading bases that still satisfy value >= d and -value <= dMin, and it
        // reports the last base that fit, or 0 if even the first fails. The array must be
        // non-empty, because the !! operator throws on a null max or min.
        if (isCalVoltbase) {
            val d = data.maxOrNull()!!.toDouble() / (4.6 - offset)
            val dMin = data.minOrNull()!!.toDouble() / (4.6 + offset)
            var i = 0
            for (vBase in MATH_VOLT_BASE.values()) {
                if (vBase.value < d || -vBase.value > dMin) {
                    break
                }
                i++
            }
            println("math calvoltbase $i $d $dMin")
            isCalVoltbase = false

            pluginResultHandler?.accept(
                MathCallbackEvent(
                    MathCallbackType.VOLTBASE,
                    if (i == 0) i else (i - 1)
                )
            )
        }

    }

    private var exp: SuffixExpression = SuffixExpression()

    private fun calcExpression(frameWaveform: IFrameWaveform, screenRange: BufferRange.ScreenRange) {
        if (exp.channels.any { frameWaveform.getBySource(it) == null }) {
            return
        }

        val chs = scope.channels


        val map = exp.channels.map {
            // Because map is inline, this return leaves calcExpression entirely, not just the
            // lambda.
            val content = frameWaveform.getBySource(it) ?: return
            val adc = content.zoom.adData
            val adcValue = chs[it].getAdcVoltage_pV().toFloat()
            val offsetValue = chs[it].offsetVoltage_pV.toFloat()
            // pV 转换为 V
            it to adc
                .map { d -> (d * adcValue - offsetValue) / 1000_000_000_000L }
                .toFloatArray()
        }.toMap()

        if (map.isEmpty()) {
            return
        }
        val first = map.values.first()
        if (first.isEmpty()) {
            return
        }
        val c = DefaultCalContext(1f, first.size, screenRange, getOffsetPix(), voltbase, getUnit())
        // Type 0 with sign 3 is a division, matching the sign index used in getUnitMap. A
        // same-channel quotient is fed as one array keyed by factor1, with the same length as the
        // source data.
        if (type == 0 && factor1 == factor2 && sign == 3) {
            // 同一通道相除，结果恒为 1
            val emptyWf = FloatArray(c.dataLength) { 1f }
            exp.onSourceData(SourceDataMap(mapOf(factor1 to emptyWf), c))
        } else {
            exp.onSourceData(SourceDataMap(map, c))
        }
    }

    private var consumer: Consumer<ArrayElement>? = null

    /**
     * Replaces any earlier consumer. The volt base is checked before the voltbase property is
     * read, so a newly picked base can take effect once listeners handle the VOLTBASE event.
     */
    fun sub(cb: Consumer<MathComputeResult>) {
        consumer = Consumer {
            calVoltbase(it.data)
            val base = MATH_VOLT_BASE.values()[voltbase].value
            // Volts are converted to ADC counts so that a value equal to base, with no offset,
            // lands verticalAdcPerDiv counts from centre, which is one division, before adcToPixel
            // runs.
            val adcPerGrid = base / scope.options.verticalAdcPerDiv
            // offset is in divisions, so it is scaled by base to shift the data in volts.
            val offsetCalced = offset * base
            val data = it.data.map { data ->
                ((data + offsetCalced) / adcPerGrid).toInt().adcToPixel()
            }.toIntArray()

            val recycleData: RecyclePixelData = RecyclePixelData.Builder(data.size)
                .buildWith(data)
            val r = MathComputeResult(recycleData, it.context)
            mathCacheStore = r

            cb.accept(r)
        }
        consumer?.let { exp.subscribeResult(it) }
    }

    private fun setExp(value: SuffixExpression) {
        // The old expression is released before the swap, and the stored consumer is attached to
        // the new one so results keep flowing.
        exp.release()
        exp = value
        consumer?.let { exp.subscribeResult(it) }
    }

    private fun testThread() {

        thread {
            val channels = listOf(0, 1)
            val tokens = makeSuffix(
                *arrayOf(
                    Variable.SourceVariable(0),
                    UniOperator.SQuareRooT,
                )
            )
            setExp(SuffixExpression(tokens, channels))
        }
    }

    /**
     * Replays onSwitchChange for a switch that was restored as on, since loading preferences skips
     * the setter.
     */
    fun InitSwitch() {
        if (switch) {
            onSwitchChange(switch)
        }
    }

    fun getVoltBaseList(): List<String> {
        // Every volt base label gets the unit that getUnit returns for the current type.
        return MATH_VOLT_BASE.values().map { "${it.str}${getUnit()}" }
    }

    fun getUnit(): String {
        when (type) {
            0 -> {
                // sign indexes getUnitMap from 0 to 3; any other sign finds no entry, and toString
                // on the null gives "null".
                return getUnitMap()[sign].toString()
            }
            1 -> {
                // Postfix order puts the two operands first and the operator last, so a sequence
                // such as CH1 CH2 / yields the quotient unit, for example V/V.
                if (exp.tokens.size == 3) {
                    val first = exp.tokens[0]
                    val op = exp.tokens[2]
                    val second = exp.tokens[1]
                    return if (first is Variable.SourceVariable && second is Variable.SourceVariable && op is BiOperator) {
                        getUnitMap(first.source, second.source)[op.value].toString()
                    } else if (first is Variable.SourceVariable && second is Constant && op is BiOperator) {
                        scope.channels[first.source].unit.name
                    } else if (first is Constant && second is Variable.SourceVariable && op is BiOperator) {
                        scope.channels[second.source].unit.name
                    } else {
                        UnitType.U.name
                    }
                } else {
                    return UnitType.U.name
                }
            }
            else -> return UnitType.U.name
        }
    }

    private fun getUnitMap(): Map<Int, String> {
        return mapOf(
            0 to getSubAndAddUnit(factor1, factor2),
            1 to getSubAndAddUnit(factor1, factor2),
            2 to getMultiplyUnit(factor1, factor2),
            3 to getDivideUnit(factor1, factor2)
        )
    }

    private fun getUnitMap(source1: Int, source2: Int): Map<String, String> {
        return mapOf(
            "+" to getSubAndAddUnit(source1, source2),
            "-" to getSubAndAddUnit(source1, source2),
            "*" to getMultiplyUnit(source1, source2),
            "/" to getDivideUnit(source1, source2)
        )
    }

    private fun getDivideUnit(source1: Int, source2: Int): String {
        return "${scope.channels[source1].unit.name}/${scope.channels[source2].unit.name}"
    }

    private fun getMultiplyUnit(source1: Int, source2: Int): String {
        // V times V gives "VV" and A times A gives "AA"; every other pair, mixed units included,
        // is reported as W.
        return if (scope.channels[source1].unit == UnitType.V && scope.channels[source2].unit == UnitType.V
            || scope.channels[source1].unit == UnitType.A && scope.channels[source2].unit == UnitType.A
        ) {
            "${scope.channels[source1].unit.name}${scope.channels[source2].unit.name}"
        } else {
            UnitType.W.name
        }
    }

    private fun getSubAndAddUnit(source1: Int, source2: Int): String {
        // Units are compared by ordinal, and a mismatch is shown as "?".
        return if (scope.channels[source1].unit.ordinal == scope.channels[source2].unit.ordinal) {
            "${scope.channels[source1].unit.name}"
        } else {
            "?"
        }
    }

}
