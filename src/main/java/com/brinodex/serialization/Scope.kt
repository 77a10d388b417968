/*
 * Holds a scope's acquisition, channel, trigger, storage and decode settings as serializable data
 * behind the IScope interface. A transient option seeds the default acquisition and channel
 * settings, and runtimeSave writes the JSON form to a stream. The subscription methods are inert,
 * so this object never reports changes.
 */
package com.brinodex.serialization

import com.brinodex.instr.Switch
import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.BusFramesEvent
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ScopeOption
import com.brinodex.instr.scope.ScopeStorageChangeEvent
import com.brinodex.instr.scope.Subscription
import com.brinodex.instr.scope.WaveFormGroupEvent
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.emptySubscription
import com.brinodex.instr.scope.trigger.TriggerChangeEvent
import com.brinodex.util.funcitonal.Consumer

import java.io.OutputStream

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Scope(
    @Transient
    private val option: ScopeOption = ScopeOption.createScopeOption(),

    override val acquisition: ScopeAcquisition = ScopeAcquisition(option),
    override val channels: ScopeChannels = ScopeChannels(option),
    override val trigger: ScopeTrigger = ScopeTrigger(),
    override val storage: ScopeStorage = ScopeStorage(),
    override val decode: ScopeDecode = ScopeDecode(),
) : IScope {
    /**
     * txtSwitch is not serialized and starts as Switch.On on every construction or decode.
     */
    @Transient
    override var txtSwitch: Switch = Switch.On

    /**
     * options is excluded from JSON and gets its own createScopeOption() call, separate from the
     * constructor's option.
     */
    @Transient
    override val options: ScopeOption = ScopeOption.createScopeOption()


    // The stream is flushed but left open for the caller.
    fun runtimeSave(output: OutputStream) {
        // The buffered writer is dropped without close, so flush is what pushes the JSON into
        // output.
        output.writer().buffered().apply {
            write(toJson())
            flush()
        }
    }

    /**
     * This and the other six subscribe methods ignore the callback and return emptySubscription.
     */
    override fun subscribeAcquisitionChanged(callback: Consumer<AcquisitionChangeEvent>): Subscription {
        return emptySubscription
    }

    override fun subscribeChannelChanged(callback: Consumer<ChannelChangeEvent>): Subscription {
        return emptySubscription
    }

    override fun subscribeTriggerChanged(callback: Consumer<TriggerChangeEvent>): Subscription {
        return emptySubscription
    }

    override fun subscribeWaveformFetched(callback: Consumer<WaveFormGroupEvent>): Subscription {
        return emptySubscription
    }

    override fun subscribeBusFetched(callback: Consumer<BusFramesEvent>): Subscription {
        return emptySubscription
    }

    override fun subscribeStorageChanged(callback: Consumer<ScopeStorageChangeEvent>): Subscription {
        return emptySubscription
    }

    override fun subscribeDecodeChanged(callback: Consumer<DecodeChangeEvent>): Subscription {
        return emptySubscription
    }
}
