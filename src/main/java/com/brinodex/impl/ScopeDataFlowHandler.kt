package com.brinodex.impl

import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.IBusInfo
import com.brinodex.instr.scope.IFrameWaveform
import com.brinodex.util.funcitonal.Consumer
import java.nio.ShortBuffer

/**
 * The data side of the scope model, fed by the USB data path (com.brinodex.vds.domain.DataReceiver):
 * the device's acquisition state, channel frames, bus frames and the deep FFT data.
 */
interface ScopeDataFlowHandler {
    var acquisitionState: AcquisitionState
    val dataConsumer: Consumer<IFrameWaveform>
    val busDataConsumer: Consumer<IBusInfo>
    val fftDeepDataReceiver: Consumer<ShortBuffer>?
}
