/*
 * Groups per-channel waveforms into one frame and builds its info object from the constructor's
 * time scale index and scale mode.
 */
package unnamed

import com.brinodex.instr.scope.IChannelFrameWaveform
import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.instr.scope.IWaveformInfo
import com.brinodex.instr.scope.ScaleMode

class ChannelFrames(
    override val waveforms: List<IChannelFrameWaveform>,
    timeScaleIndex:Int,
    scaleMode:ScaleMode
) : IFrameWaveform {
    /**
     * The anonymous object copies the constructor parameters; scaleMode and canNotDrawWave stay
     * writable afterwards, and canNotDrawWave starts as false.
     */
    override val info: IWaveformInfo = object : IWaveformInfo {
        override val timeScaleIndex = timeScaleIndex
        override var scaleMode = scaleMode
        override var canNotDrawWave = false
    }
}
