package com.brinodex.impl

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.AcquisitionChangeType
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.BusFramesEvent
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.DeepStoreEvent
import com.brinodex.instr.scope.IBusInfo
import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.IScopeUtil
import com.brinodex.instr.scope.ParallelReceiver
import com.brinodex.instr.scope.ProgressEvent
import com.brinodex.instr.scope.SaveSerialReceiver
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.ScopeStorageChangeEvent
import com.brinodex.instr.scope.ScopeStorageChangeType
import com.brinodex.instr.scope.SerialReceiver
import com.brinodex.instr.scope.Subscription
import com.brinodex.instr.scope.WaveFormGroupEvent
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.decode.DecodeChangeType
import com.brinodex.instr.scope.trigger.TriggerChangeEvent
import com.brinodex.instr.scope.trigger.TriggerChangeType
import com.brinodex.util.funcitonal.Consumer
import java.nio.ShortBuffer

/**
 * Builds the live scope model. scopeUtilProvider is called again for every device procedure, so a
 * HAL that replaces the mock one after USB connects is used from then on.
 */
fun createScopeImpl(
    option: ScopeOption = ScopeOption.createScopeOption(),
    scopeUtilProvider: () -> IScopeUtil
): ScopeAsImpl = ScopeAsImpl(option, scopeUtilProvider)

/**
 * The live instrument model. Every setter clamps its value to [options], stores it and then posts
 * one change event through this scope's EventBus, delivered on the posting thread.
 */
class ScopeAsImpl internal constructor(
    option: ScopeOption,
    private val scopeUtilProvider: () -> IScopeUtil
) : IScope, ScopeDataFlowHandler {
    private val hub = ScopeEventHub()

    override val options: ScopeOption = option
    override var txtSwitch: Switch = Switch.On

    override val channels = ScopeChannelsImpl(this)
    override val acquisition = ScopeAcquisitionImpl(this)
    override val trigger = ScopeTriggerImpl(this)
    override val decode = ScopeDecodeImpl(this)
    override val storage = ScopeStorageImpl(this)

    internal fun post(event: Any) = hub.post(event)

    override fun subscribeAcquisitionChanged(callback: Consumer<AcquisitionChangeEvent>): Subscription =
        hub.subscribe(AcquisitionSubscriber(callback))

    override fun subscribeChannelChanged(callback: Consumer<ChannelChangeEvent>): Subscription =
        hub.subscribe(ChannelSubscriber(callback))

    override fun subscribeTriggerChanged(callback: Consumer<TriggerChangeEvent>): Subscription =
        hub.subscribe(TriggerSubscriber(callback))

    override fun subscribeWaveformFetched(callback: Consumer<WaveFormGroupEvent>): Subscription =
        hub.subscribe(WaveformSubscriber(callback))

    override fun subscribeBusFetched(callback: Consumer<BusFramesEvent>): Subscription =
        hub.subscribe(BusFramesSubscriber(callback))

    override fun subscribeStorageChanged(callback: Consumer<ScopeStorageChangeEvent>): Subscription =
        hub.subscribe(StorageSubscriber(callback))

    override fun subscribeDecodeChanged(callback: Consumer<DecodeChangeEvent>): Subscription =
        hub.subscribe(DecodeSubscriber(callback))

    /**
     * Posts the whole model: acquisition, every channel, both buses, trigger, storage. Channels go
     * before the trigger because the trigger level is sent relative to the channel offset.
     */
    override fun syncAll() {
        post(AcquisitionChangeEvent(acquisition, AcquisitionChangeType.All))
        channels.channels.forEach { post(ChannelChangeEvent(it, ChannelChangeType.Display)) }
        // the bus types go before the trigger type: each one sets the device's trigger mode to its bus
        post(DecodeChangeEvent(DecodeChangeType.BusType, decode.s1))
        post(DecodeChangeEvent(DecodeChangeType.BusType, decode.s2))
        post(TriggerChangeEvent(trigger, TriggerChangeType.Type))
        post(ScopeStorageChangeEvent(storage, ScopeStorageChangeType.FFT))
    }

    /**
     * The deep-store requests go to whoever registered through [registerSubscription]; the
     * handler runs on the calling thread.
     */
    override fun serialGetDeepStoreData(serialReceiver: SerialReceiver) =
        sharedEventBus.post(DeepStoreEvent.SerialGetEvent(serialReceiver))

    override fun parallelGetDeepStoreData(parallelReceiver: ParallelReceiver) =
        sharedEventBus.post(DeepStoreEvent.ParallelGetEvent(parallelReceiver))

    override fun serialGetScreenSaveData(serialReceiver: SaveSerialReceiver) =
        sharedEventBus.post(DeepStoreEvent.SerialScreenSaveDataGetEvent(serialReceiver))

    override fun selfAdjust(delegate: ProgressEvent.() -> Unit) = scopeUtilProvider().selfAdjust(delegate)
    override fun autoset(delegate: ProgressEvent.() -> Unit) = scopeUtilProvider().autoset(delegate)
    override fun factory(factoryCallback: () -> Unit) = scopeUtilProvider().factory(factoryCallback)
    override fun usbModeChange() = scopeUtilProvider().usbModeChange()
    override fun runFan() = scopeUtilProvider().runFan()
    override fun upgradeAndQuerys(filepath: String, progressQuery: String, delegate: ProgressEvent.() -> Unit) =
        scopeUtilProvider().upgradeAndQuerys(filepath, progressQuery, delegate)
    override fun stopLowerAuto() = scopeUtilProvider().stopLowerAuto()

    override var acquisitionState: AcquisitionState
        get() = acquisition.acquisitionState
        set(value) = acquisition.onDeviceState(value)

    override val dataConsumer = Consumer<IFrameWaveform> { post(WaveFormGroupEvent(it, this)) }

    override val busDataConsumer = Consumer<IBusInfo> { post(BusFramesEvent(it)) }

    override val fftDeepDataReceiver: Consumer<ShortBuffer>?
        get() = storage.fftDeepDataReceiver

    /**
     * A channel's offset moved: its levels keep their voltage, so their pixel follows.
     */
    internal fun onChannelOffsetChanged(ch: Int) {
        levelsOf(ch).forEach { it.follow() }
    }

    /**
     * A channel's volts per pixel changed (scale, probe or unit): the levels keep their voltage,
     * and the trigger and bus levels on that channel are resent because their division value moved.
     */
    internal fun onChannelScaleChanged(ch: Int) {
        levelsOf(ch).forEach { it.follow() }
        if (trigger.source == ch) post(TriggerChangeEvent(trigger, TriggerChangeType.Level))
        listOf(decode.s1, decode.s2).filter { it.sourceCurrent == ch }
            .forEach { post(DecodeChangeEvent(DecodeChangeType.Level, it)) }
    }

    private fun levelsOf(ch: Int): List<VoltageLevelImpl> =
        listOf(trigger.levels, trigger.highThresholds, trigger.lowThresholds, decode.levels)
            .mapNotNull { it.getOrNull(ch) }
}
