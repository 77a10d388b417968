/*
 * Keeps the measurement selection in a MeasurePreference and, while the switch is on, measures
 * every sampled frame of fetched waveforms. onInit subscribes to the fetched frames; each frame
 * goes to measureFrame, which builds a ChannelMeasureContext for each selected channel that has
 * data, and measure turns MeasureDataWorker's raw output into channel and delay results for
 * pluginResultHandler. measure is public, so math or reference contexts can be measured the same
 * way. Every change to the selection replaces or edits pref, and most of them call applyPref and
 * send ReloadData so listeners reread the items.
 */
package com.brinodex.plugin.measure

import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.instr.scope.ext.getAdcVoltage_pV
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.instr.scope.getBySource
import com.brinodex.measure.MeasureDataWorker
import com.brinodex.measure.MeasureItem
import com.brinodex.measure.MeasureItemChannel
import com.brinodex.measure.MeasureItemDelay
import com.brinodex.measure.algo.vertical.ChannelMeasureInfo
import com.brinodex.measure.result.ChannelReadableContext
import com.brinodex.measure.result.ChannelResultsCollector
import com.brinodex.measure.result.DelaysCollector
import com.brinodex.measure.result.IReadableContext
import com.brinodex.measure.result.ResultContainer
import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.plugin.PluginContext
import com.brinodex.plugin.util.sampleSubscribeWaveformFetched
import com.brinodex.util.funcitonal.Consumer
import com.brinodex.util.pixelToAdc

/**
 * Keeps the selected measurement items and measures them on every sampled frame of the live
 * channels; the results go to pluginResultHandler as MeasureValueChange.MeasureResult.
 */
class MeasurePlugin : AbstractPlugin<MeasureValueChange>() {
    companion object {
        const val JSON_FILE_NAME = "MeasurePlugin"
    }

    override val pluginId: String = JSON_FILE_NAME

    override var pluginResultHandler: Consumer<MeasureValueChange>? by HeldEventHandler()

    var pref = MeasurePreference()
        private set

    override var switch: Boolean
        get() = pref.switch
        set(value) {
            // Setting the same value again neither reapplies the preference nor calls
            // onSwitchChange.
            if (value != pref.switch) {
                pref.switch = value
                applyPref()
                onSwitchChange(value)
            }
        }

    var source: Int
        get() = pref.source
        set(value) {
            // Assigned even when unchanged; measure reads it to pick the time scale for delays.
            pref.source = value
            applyPref()
        }

    val channelMeasureItems: List<MeasureItemChannel>
        get() = pref.channelMeasureItems

    val delayMeasureItems: List<MeasureItemDelay>
        get() = pref.delayMeasureItems

    /**
     * Replaces the selected items with the channel and delay items of the list.
     */
    fun setItemList(list: List<MeasureItem>) {
        // copy builds a new preference; items of any other type are dropped, and an empty list
        // clears both kinds.
        pref = pref.copy(
            channelMeasureItems = list.filterIsInstance<MeasureItemChannel>(),
            delayMeasureItems = list.filterIsInstance<MeasureItemDelay>()
        )
        applyPref()
        pluginResultHandler?.accept(MeasureValueChange.ReloadData)
    }

    /**
     * Like [setItemList], for a preset's list of MeasureItemChannel and MeasureItemDelay; as with
     * the phase scale's preset, the file is written at the next save.
     */
    fun setItemListFromAutoMotive(list: List<Any>) {
        pref = pref.copy(
            channelMeasureItems = list.filterIsInstance<MeasureItemChannel>(),
            delayMeasureItems = list.filterIsInstance<MeasureItemDelay>()
        )
        pluginResultHandler?.accept(MeasureValueChange.ReloadData)
    }

    override fun prefFromPlainText(txt: String?) {
        // A null text keeps the current preference and sends no event.
        txt?.let {
            pref = MeasurePreference.fromJSON(it)
            pluginResultHandler?.accept(MeasureValueChange.ReloadData)
        }
    }

    override fun prefToPlainText(): String? = pref.toJson()

    override fun onFactorySet() {
        // Back to the constructor defaults, then applied and announced like any other change.
        pref = MeasurePreference()
        applyPref()
        pluginResultHandler?.accept(MeasureValueChange.ReloadData)
    }

    override fun onInit(pluginContext: PluginContext) {
        super.onInit(pluginContext)
        // The switch is checked on each callback, so turning it off stops measuring without
        // unsubscribing.
        scope.sampleSubscribeWaveformFetched(
            callback = {
                if (switch) measureFrame(it.frameWaveform)
            }
        )
    }

    /**
     * Channels that the selected items read.
     */
    private fun itemChannels(): Set<Int> =
        (pref.channelMeasureItems.map { it.channel } +
                pref.delayMeasureItems.flatMap { listOf(it.channels.first.channel, it.channels.second.channel) }).toSet()

    private fun measureFrame(frameWaveform: IFrameWaveform) {
        // Channel indexes at or beyond the scope's channel count are skipped, as are channels with
        // no waveform in the frame or with empty data (mapNotNull drops the nulls).
        val contexts = itemChannels().filter { it < scope.channels.count }.mapNotNull { ch ->
            frameWaveform.getBySource(ch)?.let { channelContext(ch, it.zoom.adData.copyData()) }
        }
        // With no usable channel neither measure nor the handler is called for this frame.
        if (contexts.isNotEmpty()) measure(MeasureSourceType.Channel, contexts)
    }

    /**
     * The screen data of a live channel as the measurement takes it.
     */
    private fun channelContext(ch: Int, dataToScreen: ShortArray): ChannelMeasureContext? {
        // An empty array is rejected first, since its average would be NaN.
        if (dataToScreen.isEmpty()) return null
        val channel = scope.channels.channels[ch]
        val screenPix = scope.options.screenWidth
        // The last argument is samples per screen pixel: 2000 samples on a 1000-pixel screen give
        // 2.0.
        val info = ChannelMeasureInfo(
            ch, dataToScreen, dataToScreen.average().toFloat(),
            channel.offset.pixelToAdc(), screenPix, dataToScreen.size.toFloat() / screenPix
        )
        val readable = ChannelReadableContext(
            ch, dataToScreen.size, screenPix, scope.acquisition.pixelTime_pS,
            scope.options.measureFreqMax, channel.getAdcVoltage_pV(), channel.unit.name
        )
        return ChannelMeasureContext(info, readable)
    }

    /**
     * Measures the given channels (live, math or reference) and reports the selected items.
     * Delays are read in the time scale of [source] when it is among them, else of the first.
     */
    fun measure(type: MeasureSourceType, contexts: List<ChannelMeasureContext>): Results? {
        // Returns null and sends nothing when there is no context.
        if (contexts.isEmpty()) return null
        val raw = MeasureDataWorker(contexts.map { it.channelMeasureInfo }).measure()
        // If two contexts carry the same channel, the later one wins in the map.
        val readableMap: Map<Int, IReadableContext> =
            contexts.associate { it.channelMeasureInfo.channel to it.readableContext }
        // With source 1 and contexts for channels 0 and 2, readableMap[1] is null, so channel 0's
        // context sets the time scale.
        val timeContext = readableMap[source] ?: contexts.first().readableContext
        val container = ResultContainer(
            ChannelResultsCollector(raw, readableMap).collect(),
            DelaysCollector().collect(raw, pref.delayMeasureItems, timeContext)
        )
        val results = Results(raw, container, timeContext)
        // The type goes along so listeners can tell live results from math or reference results.
        pluginResultHandler?.accept(MeasureValueChange.MeasureResult(type, results, timeContext))
        return results
    }
}
