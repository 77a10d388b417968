/*
 * Turns decoded acquisition packages into per-channel display frames and hands them to the
 * consumers held by the data-flow handler. A runtime status becomes an acquisition state that is
 * stored on the handler. Bus packages go through BusPkgManager to the bus consumer. Each protocol
 * package is first wrapped in an event built with a delegate that reads the live scope settings.
 * The first frame of every channel then becomes a ChannelFrame carrying a main curve and a zoom
 * curve. When an FFT receiver is set, the first FFT waveform of the first channel goes to it as
 * well.
 */
package com.brinodex.vds.domain

import com.brinodex.buspkg.BusPackages
import com.brinodex.impl.ScopeDataFlowHandler
import com.brinodex.instr.InstrContextLog
import com.brinodex.instr.getName
import com.brinodex.instr.scope.ADWaveformCurve
import com.brinodex.instr.scope.AcquisitionState
import com.brinodex.instr.scope.IScope
import com.brinodex.instr.scope.ScaleMode
import com.brinodex.util.BufferRange
import com.brinodex.util.pixelToAdc
import com.brinodex.util.recycle.RecycleAdData
import com.brinodex.vds.pkg.IWaveformPackage
import com.brinodex.vds.pkg.PackageUtil
import com.brinodex.vds.pkg.ProtocolPackage
import com.brinodex.vds.pkg.WaveformData
import com.brinodex.vds.pkg.WaveformPackageEvent
import unnamed.ChannelFrame
import unnamed.ChannelFrames

class DataReceiver(
    private val scope: IScope,
    private val scopeDataFlowHandler: ScopeDataFlowHandler
) : ScopeHandler {
    /**
     * Each call replaces the acquisition state stored on the handler, so only the most recent
     * status is kept.
     */
    override fun onTrgStatus(runtimeStatus: IWaveformPackage.RuntimeStatus) {
        val acquisitionState = transformStatus(runtimeStatus)
        ScopeDataLog.Status.logi("runtimeStatus: $runtimeStatus; acquisitionState: $acquisitionState")
        scopeDataFlowHandler.acquisitionState = acquisitionState
    }

    override fun onBusPackagesArrived(pkgs: BusPackages) {
        val busPkgManager = BusPkgManager(pkgs, scope)
        val busFrames = busPkgManager.getBusFrame()
        InstrContextLog.Trg.logd("busFrames:$busFrames")
        scopeDataFlowHandler.busDataConsumer.accept(busFrames)
    }

    /**
     * The scale index sent with the frames is read from the scope when the package is delivered,
     * not taken from the package. The FFT data is forwarded only after the display frames.
     */
    override fun onPackageArrived(pkg: ProtocolPackage) {
        ScopeDataLog.Pkg.logi("pkg: $pkg")
        ScopeDataLog.PkgChannel.logi("pkg CH1: ${pkg.channelDetails[0]}")
        val e = PackageUtil.createEventForPackage(pkg, DefaultPackageScopeDelegate(scope))
        val wfs =
            transformFrame(e)
        ScopeDataLog.Wf.logi("wfs: ${wfs.size}")
        // The zoom-channel count picks the mode here, and transformFrame uses the same count to
        // decide whether to build a separate zoom curve.
        val scaleMode = if (pkg.countOfChannelsZoom > 0) ScaleMode.Navigation else ScaleMode.Normal
        scopeDataFlowHandler.dataConsumer.accept(
            ChannelFrames(
                wfs,
                scope.acquisition.scaleIndex,
                scaleMode
            )
        )
        // Nothing reaches the FFT receiver when it is null, when the package has no channel
        // frames, or when the first channel has no FFT waveform.
        scopeDataFlowHandler.fftDeepDataReceiver?.let { fftDeepDataReceiver ->
            pkg.getFramesOfChannels().getOrNull(0)?.let {
                val waveformsFFT = it.getWaveformsFFT()
                val wf = waveformsFFT.getOrNull(0)
                wf?.let {
                    ScopeDataLog.FFT.logi(
                        "countOfSamplesFFT: ${pkg.countOfSamplesFFT}, " +
                                "channel: ${wf.channel}"
                    )
                    fftDeepDataReceiver.accept(wf.bufferView)
                }
            }
        }
    }

    /**
     * Only frame index 0 is extracted, whatever countOfFrames is. For example, 2 channels and 3
     * frames give 2 ChannelFrames, both built from frame 0. When either count is zero, the result
     * is an empty list.
     */
    private fun transformFrame(
        e: WaveformPackageEvent
    ): List<ChannelFrame> {
        val wfpack = e.wfpack
        val countOfFrames = wfpack.countOfFrames()
        val countOfChannels = wfpack.countOfChannels()
        val useDataInMemory = wfpack.isUseDataInMemory
        val countOfChannelsZoom = wfpack.countOfChannelsZoom()
        return if (countOfFrames > 0 && countOfChannels > 0) {
            val wfs = (0 until countOfChannels).map { channelInSequence ->
                val mainWave = wfpack.extractMain(0, channelInSequence)
                val mainCurve = mainWave.toCurve(useDataInMemory)
                // With no zoom channels, the zoom curve is the same object as the main curve.
                val zoomCurve = if (countOfChannelsZoom > 0) {
                    val zoomWave = wfpack.extractZoom(0, channelInSequence)
                    val curve = zoomWave.toCurve(useDataInMemory)
                    ScopeDataLog.Zoom.logi("zoomWave: ${getName(zoomWave.channel)}")
                    curve
                } else mainCurve
                // The waveform's own channel number, not the loop position, indexes channelDetails
                // and frequencies, so the two can differ.
                val channel: Int = mainWave.channel
                val average = e.wfpack.protocolPackage.channelDetails[channel].statistic.average
                val offsetOfAdcData = mainWave.current_offset
                ScopeDataLog.PkgChannel.logi("${getName(channel)} avg: $average, offsetOfAdcData: ${offsetOfAdcData.pixelToAdc()}, delta: ${average - offsetOfAdcData.pixelToAdc()}")
                // A channel that has no frequency entry gets 0.0.
                val doubleValue = e.frequencies.getOrElse(channel) { 0.0 }
                val data = mainWave.data_without_offset_16bits
                ChannelFrame(
                    channel,
                    offsetOfAdcData,
                    mainCurve,
                    zoomCurve,
                    doubleValue,
                    data,
                    average.toFloat()
                )
            }
            wfs
        } else emptyList()
    }


    @Deprecated("useless")
    private fun sendSampleRate(pkg: ProtocolPackage) {
        val statusBeforeStop = pkg.status_before_stop
        ScopeDataLog.Wf.logi("statusBeforeStop.sampleRate: ${statusBeforeStop.sampleRate}")
    }

    /**
     * The exception is only logged, so the polling loop in workflow keeps running after it.
     */
    override fun onError(e: Exception) {
        ScopeDataLog.Pkg.logi("onError: $e")
        e.printStackTrace()
    }

    /**
     * Because this `when` is an expression over the enum, a new RuntimeStatus value will not
     * compile until it is mapped here.
     */
    private fun transformStatus(statusOfRuntime: IWaveformPackage.RuntimeStatus): AcquisitionState {
        return when (statusOfRuntime) {
            IWaveformPackage.RuntimeStatus.Auto -> AcquisitionState.Auto
            IWaveformPackage.RuntimeStatus.Trigd -> AcquisitionState.Trig
            IWaveformPackage.RuntimeStatus.Stop -> AcquisitionState.Stop
            IWaveformPackage.RuntimeStatus.Ready -> AcquisitionState.Ready
            IWaveformPackage.RuntimeStatus.Scan -> AcquisitionState.Scan
            IWaveformPackage.RuntimeStatus.Error -> AcquisitionState.Error
        }
    }

}

/**
 * With useDataInMemory, the offset-adjusted drawing data is used; otherwise the original 16-bit
 * samples are used. The screen range is converted from left/right edges to a start and a width, so
 * left 100 and right 900 give ScreenRange(100, 800). The data range always covers the whole
 * buffer.
 */
private fun WaveformData.toCurve(useDataInMemory: Boolean): ADWaveformCurve {
    val data = if (useDataInMemory) getDataWithOffsetIn16bitForDrawShort() else origin_data_16bits
    ScopeDataLog.Transform.logi("screenRange: $screenRange, data: ${data.size}")
    return ADWaveformCurve(
        RecycleAdData.Builder(data.size).buildWith(data),
        BufferRange.ScreenRange(screenRange.left, screenRange.right - screenRange.left),
        BufferRange.DataRange(0, data.size),
        0f,
        0f
    )
}
