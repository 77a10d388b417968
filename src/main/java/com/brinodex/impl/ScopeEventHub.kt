package com.brinodex.impl

import com.brinodex.instr.scope.AcquisitionChangeEvent
import com.brinodex.instr.scope.BusFramesEvent
import com.brinodex.instr.scope.ChannelChangeEvent
import com.brinodex.instr.scope.ScopeStorageChangeEvent
import com.brinodex.instr.scope.Subscription
import com.brinodex.instr.scope.WaveFormGroupEvent
import com.brinodex.instr.scope.decode.DecodeChangeEvent
import com.brinodex.instr.scope.trigger.TriggerChangeEvent
import com.brinodex.util.funcitonal.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean

internal fun newEventBus(): EventBus = EventBus.builder()
    .logNoSubscriberMessages(false)
    .sendNoSubscriberEvent(false)
    .build()

/**
 * The bus that [registerSubscription] registers on; every ScopeAsImpl posts its DeepStoreEvents
 * here, so a HAL can serve them without holding the scope.
 */
internal val sharedEventBus: EventBus = newEventBus()

/**
 * Registers an object with greenrobot @Subscribe methods on the shared bus. Event inheritance is
 * on, so a method taking DeepStoreEvent receives each of its subclasses.
 */
fun registerSubscription(subscriber: Any): Subscription {
    sharedEventBus.register(subscriber)
    return BusSubscription(sharedEventBus, subscriber)
}

/**
 * Unregisters once; later calls do nothing.
 */
internal class BusSubscription(private val bus: EventBus, private val subscriber: Any) : Subscription {
    private val active = AtomicBoolean(true)

    override fun unsubscribe() {
        if (active.compareAndSet(true, false)) bus.unregister(subscriber)
    }
}

/**
 * One scope's change and data events. Delivery is POSTING: a callback runs on the thread that
 * posted, before post returns (a post made inside a callback is queued until that callback
 * returns). EventBus dispatches on the parameter's class, so each event type has its own holder.
 */
internal class ScopeEventHub {
    private val bus = newEventBus()

    fun post(event: Any) = bus.post(event)

    fun subscribe(holder: Any): Subscription {
        bus.register(holder)
        return BusSubscription(bus, holder)
    }
}

internal class AcquisitionSubscriber(private val callback: Consumer<AcquisitionChangeEvent>) {
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(e: AcquisitionChangeEvent) = callback.accept(e)
}

internal class ChannelSubscriber(private val callback: Consumer<ChannelChangeEvent>) {
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(e: ChannelChangeEvent) = callback.accept(e)
}

internal class TriggerSubscriber(private val callback: Consumer<TriggerChangeEvent>) {
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(e: TriggerChangeEvent) = callback.accept(e)
}

internal class WaveformSubscriber(private val callback: Consumer<WaveFormGroupEvent>) {
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(e: WaveFormGroupEvent) = callback.accept(e)
}

internal class BusFramesSubscriber(private val callback: Consumer<BusFramesEvent>) {
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(e: BusFramesEvent) = callback.accept(e)
}

internal class StorageSubscriber(private val callback: Consumer<ScopeStorageChangeEvent>) {
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(e: ScopeStorageChangeEvent) = callback.accept(e)
}

internal class DecodeSubscriber(private val callback: Consumer<DecodeChangeEvent>) {
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(e: DecodeChangeEvent) = callback.accept(e)
}
