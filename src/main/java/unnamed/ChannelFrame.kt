/*
 * Carries one channel's frame data to the scope waveform interface: main and zoom curves, a
 * mutable sample array, and numeric fields that default to zero.
 */
package unnamed

import com.brinodex.instr.getName
import com.brinodex.instr.scope.ADWaveformCurve
import com.brinodex.instr.scope.IChannelFrameWaveform

/**
 * used for a channel
 */
class ChannelFrame(
    override val channel: Int,
    val offsetOfAdcData: Int = 0,
    override val main: ADWaveformCurve,
    override val zoom: ADWaveformCurve,
    val frequency_uHz: Double = 0.0,
    var dataWithoutOffset: IntArray,
    val average: Float = 0f
) : IChannelFrameWaveform {
    /**
     * Computed on each access by calling getName with the channel number; it is not stored.
     */
    val name: String
        get() = getName(channel)
}
