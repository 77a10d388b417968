package home.draw.waveformmodel

import base.ISubscriber
import com.brinodex.instr.scope.ChannelChangeType
import com.brinodex.instr.scope.IScope
import com.brinodex.plugin.fft.FFTPlugin
import home.RuntimeConfig
import home.draw.base.ChartDefine
import home.draw.widget.ChannelType
import home.right.reference.ReferenceModel
import io.reactivex.subjects.PublishSubject

/**
 * Owns the three waveform models and keeps them fed: channel frames from the scope, math and FFT
 * results (through [ComputedWaveformModel]) and reference traces. Each model's update is
 * announced on its subject once the model holds the new data.
 */
class WaveformModelManager(
    private val scope: IScope,
    chartDefine: ChartDefine,
    fftPlugin: FFTPlugin,
    referenceModel: ReferenceModel,
) {
    companion object {
        val channelWaveformUpdateEvent: PublishSubject<Int> = PublishSubject.create()
        val mathWaveformUpdateEvent: PublishSubject<Int> = PublishSubject.create()
        val refWaveformUpdateEvent: PublishSubject<Int> = PublishSubject.create()
    }

    val channelWaveformModel = ChannelWaveformModel(scope.options.channelSize, chartDefine)
    val computedWaveformModel = ComputedWaveformModel(chartDefine, fftPlugin)
    val refWaveformModel = RefWaveformModel(chartDefine, referenceModel)

    init {
        channelWaveformModel.loadColors(ChannelType.NormalChannels.map { it.color })
        computedWaveformModel.loadColor(ChannelType.Math.color)
        channelWaveformModel.setGraphMode(RuntimeConfig.graphMode)

        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                if (type == RuntimeConfig.RuntimeConfigType.GraphMode) {
                    channelWaveformModel.setGraphMode(RuntimeConfig.graphMode)
                }
            }
        })

        scope.subscribeChannelChanged {
            // A channel switched off (or on) drops its trace at once, also while stopped.
            if (it.type == ChannelChangeType.Display) {
                channelWaveformModel.resetChannelWaveform(it.channel.ch, it.channel.display)
                channelWaveformUpdateEvent.onNext(0)
            }
        }
        scope.subscribeWaveformFetched { event ->
            // A frame the device marks as not drawable leaves the last traces on screen.
            if (!event.frameWaveform.info.canNotDrawWave) {
                channelWaveformModel.updateData(event.frameWaveform.waveforms, scope.acquisition.waveGraphType)
                channelWaveformModel.resetUnableWaveformsCache()
                channelWaveformUpdateEvent.onNext(0)
            }
        }

        refWaveformModel.setUpdateCallback { refWaveformUpdateEvent.onNext(0) }
    }
}
