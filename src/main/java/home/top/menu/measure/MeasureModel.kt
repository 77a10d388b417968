/*
 * Collects results from several sources and keeps one value text per selected item for the Measure
 * tab. The plug-in's handler copies results into values and reports Values. On ReloadData it trims
 * values to the current items and reports Items, unless setItems is running. Channel display, math
 * and reference changes recompute displayChannels and report only a real change. Each sampled
 * fetched waveform calls measureComputedChannels, whose results come back through the same
 * handler.
 */
package home.top.menu.measure

import base.ISubscriber
import base.ModelBase
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.measure.MeasureItem
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.measure.algo.Order
import com.brinodex.measure.algo.horizontal.Polarity
import com.brinodex.measure.result.ResultContainer
import com.brinodex.plugin.measure.ChannelMeasureContext
import com.brinodex.plugin.measure.MeasurePlugin
import com.brinodex.plugin.measure.MeasureSourceType
import com.brinodex.plugin.measure.MeasureValueChange
import com.brinodex.plugin.util.sampleSubscribeWaveformFetched
import com.brinodex.util.funcitonal.Consumer
import home.draw.widget.ChannelType
import home.right.math.model.MathChangeType
import home.right.math.model.MathManageModel
import home.right.math.vm.MATHTYPE
import home.right.reference.ReferenceChangeType
import home.right.reference.ReferenceModel
import java.util.concurrent.ConcurrentHashMap

/**
 * The Measure tab's data: the source channel and the selected items (kept by MeasurePlugin), the
 * channels that can be measured, and the latest value text of every selected item. The plug-in
 * measures the live channels; the math channel and the reference slots are measured here on the
 * same sampled frames.
 */
class MeasureModel(
    private val scope: ScopeAsImpl,
    private val referenceModel: ReferenceModel,
    private val mathManageModel: MathManageModel,
    private val measurePlugin: MeasurePlugin
) : ModelBase<MeasureChangeType>() {

    /**
     * Builds the measure contexts for reference slots and for the math trace.
     */
    private val refMeasureHelper = RefMeasureHelper(referenceModel, scope)
    /**
     * Latest value text per item. An item without an entry shows "----" in selectData.
     */
    private val values = ConcurrentHashMap<MeasureItem, String>()

    /** Channels shown now: live channels switched on, Math when a math (not FFT) trace is on, open Refs. */
    @Volatile
    var displayChannels: List<ChannelType> = computeDisplayChannels()
        /**
         * Changed only by refreshDisplayChannels, which also notifies.
         */
        private set

    // Delay and phase dialog defaults, as last confirmed.
    var delayData: DelayData = DelayData(
        0, DelayConfig(Order.First, Polarity.Positive), 1, DelayConfig(Order.First, Polarity.Positive)
    )
    var phaseCh: PhaseCh = PhaseCh(0, 1)

    init {
        measurePlugin.pluginResultHandler = Consumer { change ->
            when (change) {
                is MeasureValueChange.MeasureResult -> {
                    // With no results or no container, nothing is stored, but Values is still
                    // reported.
                    change.results?.resultContainer?.let { takeValues(it) }
                    notify(MeasureChangeType.Values)
                }
                is MeasureValueChange.ReloadData -> {
                    // Drops texts of items no longer selected, so an item selected again shows
                    // "----" until it is measured.
                    values.keys.retainAll(items.toSet())
                    // While setItems runs, its caller sends the updated list itself, so a reload
                    // raised inside setItemList does not report Items as well.
                    if (!settingItems) notify(MeasureChangeType.Items)
                }
            }
        }
        scope.subscribeChannelChanged {
            // Only display switching of live channels changes the measurable list.
            if (it.type == ChannelChangeType.Display) refreshDisplayChannels()
        }
        mathManageModel.registerSubscriber(object : ISubscriber<MathChangeType> {
            override fun notify(type: MathChangeType) {
                // A math switch or math type change can add or remove Math.
                if (type is MathChangeType.Switch || type is MathChangeType.TypeChange) refreshDisplayChannels()
            }
        })
        referenceModel.registerSubscriber(object : ISubscriber<ReferenceChangeType> {
            override fun notify(type: ReferenceChangeType) {
                // Every reference change triggers a recompute; an unchanged list is not reported.
                refreshDisplayChannels()
            }
        })
        // Runs measureComputedChannels for each fetched waveform the sampling helper passes
        // through.
        scope.sampleSubscribeWaveformFetched(callback = { measureComputedChannels() })
    }

    /** The measure source, as a channel ordinal (CH1 = 0 … Ref4 = 8). */
    var source: Int by measurePlugin::source

    /** The selected items: channel items first, then delay and phase items. */
    val items: List<MeasureItem>
        get() = measurePlugin.channelMeasureItems + measurePlugin.delayMeasureItems

    @Volatile
    private var settingItems = false

    /**
     * Texts of removed items are dropped first. The flag is cleared in finally, so an exception
     * from setItemList does not leave Items suppressed.
     */
    fun setItems(list: List<MeasureItem>) {
        values.keys.retainAll(list.toSet())
        settingItems = true
        try {
            measurePlugin.setItemList(list)
        } finally {
            settingItems = false
        }
    }

    /** Each selected item with its latest value text ("----" until measured). */
    fun selectData(list: List<MeasureItem> = items): List<MeasureTypeSelectData> =
        list.map { MeasureTypeSelectData(it, values[it] ?: "----") }

    private fun takeValues(container: ResultContainer) {
        // A channel item is updated only when the container holds its channel. Results for Math
        // alone therefore leave CH1's texts as they were.
        items.forEach { item ->
            when (item) {
                is MeasureItemChannel -> if (container.channelMaps.containsKey(item.channel)) {
                    values[item] = container.channelItem(item.channel, item.type).text
                }
                is MeasureItemDelay -> container.delayMap[item]?.let { values[item] = it.text }
            }
        }
    }

    /**
     * Every channel ordinal a selected item reads; a delay item counts both of its channels. Items
     * [CH1 Vpp, delay CH2 to Math] give {CH1, CH2, Math}.
     */
    private fun itemChannels(): Set<Int> = items.flatMap { item ->
        when (item) {
            is MeasureItemChannel -> listOf(item.channel)
            is MeasureItemDelay -> listOf(item.channels.first.channel, item.channels.second.channel)
        }
    }.toSet()

    /**
     * Measures the math channel and the reference slots that selected items read; the plug-in
     * reports the results back through its handler.
     */
    fun measureComputedChannels() {
        // Math and references are measured only when some item reads them. This call does nothing
        // when no such item exists.
        val wanted = itemChannels()
        val math = ChannelType.Math.ordinal
        if (math in wanted) mathContext()?.let { measurePlugin.measure(MeasureSourceType.Math, listOf(it)) }
        // A reference slot is its ordinal minus Ref1's, so Ref3 is slot 2. It must be both read by
        // an item and switched on, and slots without a context are dropped.
        val refs = ChannelType.Refs.filter { it.ordinal in wanted && referenceModel.checkSwitch(it.ordinal - ChannelType.Ref1.ordinal) }
            .mapNotNull { refMeasureHelper.makeMeasureForRef(it.ordinal - ChannelType.Ref1.ordinal) }
        if (refs.isNotEmpty()) measurePlugin.measure(MeasureSourceType.Reference, refs)
    }

    private fun mathContext(): ChannelMeasureContext? {
        // Returns null when math is off, not plain math, has no cache, or has no data.
        if (!mathManageModel.switch || mathManageModel.mathType != MATHTYPE.MATH) return null
        val result = mathManageModel.getMathCacheStore() ?: return null
        val data = result.data.copy()
        if (data.isEmpty()) return null
        return refMeasureHelper.makeMeasureForMath(
            ChannelType.Math.ordinal, data, mathManageModel.offset, scope.options,
            scope.acquisition.scaleIndex, refMeasureHelper.computeMathPixPV(mathManageModel.vertScale),
            mathManageModel.unit
        )
    }

    private fun computeDisplayChannels(): List<ChannelType> {
        val list = mutableListOf<ChannelType>()
        // Live channels come first in index order; an index without a ChannelType is skipped. Math
        // and the switched-on references follow, giving channel order.
        scope.channels.channels.forEachIndexed { index, channel ->
            if (channel.display) ChannelType.formChannel(index)?.let { list.add(it) }
        }
        if (mathManageModel.switch && mathManageModel.mathType == MATHTYPE.MATH) list.add(ChannelType.Math)
        ChannelType.Refs.forEachIndexed { index, ref ->
            if (referenceModel.checkSwitch(index)) list.add(ref)
        }
        return list
    }

    private fun refreshDisplayChannels() {
        val list = computeDisplayChannels()
        // List equality compares elements in order, so only a real change replaces the list and
        // notifies.
        if (list != displayChannels) {
            displayChannels = list
            notify(MeasureChangeType.DisplayChannels)
        }
    }
}
