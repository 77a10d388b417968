/*
 * Builds the event handler for one channel, which copies incoming ChannelEvent data into the
 * dialog's Compose state holders and a plain IntRef. UpdateChannels refreshes the controls from
 * the entry at ch. UpdateProbeImage picks two image entries for that channel, and every other
 * event is ignored.
 */
package home.right.channel

import androidx.compose.runtime.MutableState

import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.ProbeConfig
import com.brinodex.util.UnitType

import kotlin.jvm.internal.Ref

internal fun channelEventHandler(ch: Int,
                                 bandWidthData: Ref.IntRef,
                                 isCheck: MutableState<Boolean>,
                                 coupling: MutableState<Int>,
                                 probe: MutableState<Int>,
                                 probeVoltItem: MutableState<ProbeConfig>,
                                 probeCurrItem: MutableState<ProbeConfig>,
                                 bandWidthIndex: MutableState<Int>,
                                 bgVoltItem: MutableState<Int>,
                                 bgCurrItem: MutableState<Int>, ): (ChannelEvent) -> Unit {
    return {
        when(it){
            is ChannelEvent.UpdateChannels -> {
                // ch must be a valid index into channels, or the lookup throws.
                it.channels.channels[ch].also { c ->
                    isCheck.value = c.reverse
                    // Coupling is turned into a selector index: AC gives 1, while both DC and
                    // Ground give 0.
                    coupling.value = when (c.coupling) {
                        Coupling.DC -> 0
                        Coupling.AC -> 1
                        Coupling.Ground -> 0
                    }
                    // The probe selector is 0 for volts and 1 for any other unit.
                    probe.value = if (c.unit == UnitType.V) 0 else 1
                    probeVoltItem.value = c.probeVolt
                    probeCurrItem.value = c.probeCurr
                    // This is a plain IntRef rather than Compose state, so writing it does not
                    // trigger recomposition.
                    bandWidthData.element = c.bandwidth
                    // A bandwidth of 0 selects index 0, and any other value selects 1.
                    if (c.bandwidth == 0) bandWidthIndex.value = 0
                    else bandWidthIndex.value = 1
                }
            }
            is ChannelEvent.UpdateProbeImage -> {
                // The list holds two entries per channel, volt first and current second. For
                // example, ch 2 reads indices 4 and 5.
                bgVoltItem.value = it.channels[ch * 2]
                bgCurrItem.value = it.channels[ch * 2 + 1]
            }

            else -> {

            }
        }
    }
}
