/*
 * Turns a channel update event into per-channel display values. For each channel, by its position,
 * it writes visibility, a probe label, a trimmed scale label, a coupling icon file name, bandwidth
 * and the reverse flag into the matching state lists. All other event kinds are ignored.
 */
package home.right

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brinodex.instr.scope.Coupling
import com.brinodex.instr.scope.ProbeCurrLable
import com.brinodex.instr.scope.ProbeLable
import com.brinodex.instr.scope.ext.getScaleLabel
import com.brinodex.util.UnitType
import home.right.channel.ChannelEvent

internal class ChannelEventHandler(
    private val chDisplayList: MutableState<SnapshotStateList<Boolean>>,
    private val chProbeList: MutableState<SnapshotStateList<String>>,
    private val chScaleLabelList: MutableState<SnapshotStateList<String>>,
    private val chCouplingList: MutableState<SnapshotStateList<String>>,
    private val chBandwidthList: MutableState<SnapshotStateList<Int>>,
    private val chReverseList: MutableState<SnapshotStateList<Boolean>>,
) : (ChannelEvent) -> Unit {
    override fun invoke(data: ChannelEvent) {
        when (data) {
            is ChannelEvent.UpdateChannels -> {
                // The channel position is the index into every list, so each list must already
                // hold at least as many entries as there are channels, or the assignment throws.
                data.channels.channels.forEachIndexed { index, iScopeChannel ->
                    chDisplayList.value[index] = iScopeChannel.display
                    // Voltage channels take their probe label from ProbeLable and any other unit
                    // uses ProbeCurrLable. The !! throws if no entry's config index matches the
                    // channel's probe index.
                    if (iScopeChannel.unit == UnitType.V) {
                        chProbeList.value[index] =
                            ProbeLable.values()
                                .find {
                                    it.config.index == iScopeChannel.probeVolt.index
                                }!!.str
                    } else {
                        chProbeList.value[index] =
                            ProbeCurrLable.values()
                                .find {
                                    it.config.index == iScopeChannel.probeCurr.index
                                }!!.str
                    }
                    // Drop zero-only decimals and trailing zeros after ".5"
                    chScaleLabelList.value[index] =
                        iScopeChannel.getScaleLabel()
                            .replace(Regex("\\.0{1,3}(?!\\d)"), "")
                            .replace(Regex("\\.50{1,3}"), ".5")
                    chCouplingList.value[index] = when (iScopeChannel.coupling) {
                        Coupling.DC -> "coupling_dc.png"
                        Coupling.AC -> "coupling_ac.png"
                        Coupling.Ground -> "coupling_gnd.png"
                    }
                    chBandwidthList.value[index] = iScopeChannel.bandwidth
                    chReverseList.value[index] = iScopeChannel.reverse
                    // Hidden channels still get display, bandwidth and reverse written, but their
                    // coupling icon and scale label are blanked. This step must come after the
                    // assignments above, because it overwrites them.
                    if (!iScopeChannel.display) {
                        chCouplingList.value[index] = ""
                        chScaleLabelList.value[index] = ""
                    }
                }
            }

            else -> {}
        }
    }
}
