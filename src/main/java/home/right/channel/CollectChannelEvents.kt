/*
 * Collects a channel view model's events into one channel's dialog state. On first use of the
 * Lazy, the view model is created. A handler is then built from channelEventHandler and passed to
 * collect_new on its viewEvents. Because the function suspends, it must run inside a coroutine,
 * and the state holders it receives are the ones that event handler updates.
 */
package home.right.channel

import androidx.compose.runtime.MutableState

import com.brinodex.appstore.utils.collect_new
import com.brinodex.instr.scope.ProbeConfig

import kotlin.Lazy
import kotlin.jvm.internal.Ref

internal suspend fun collectChannelEvents(channelVm: Lazy<ChannelVm>,
                                          ch: Int,
                                          bandWidthData: Ref.IntRef,
                                          isCheck: MutableState<Boolean>,
                                          coupling: MutableState<Int>,
                                          probe: MutableState<Int>,
                                          probeVoltItem: MutableState<ProbeConfig>,
                                          probeCurrItem: MutableState<ProbeConfig>,
                                          bandWidthIndex: MutableState<Int>,
                                          bgVoltItem: MutableState<Int>,
                                          bgCurrItem: MutableState<Int>) {

    channelVm.value.viewEvents.collect_new(
        channelEventHandler(ch , bandWidthData, isCheck, coupling, probe, probeVoltItem, probeCurrItem, bandWidthIndex, bgVoltItem, bgCurrItem)
    )
}
