/*
 * Keeps the waveform computed by the FFT plugin or by MathComputeModel in a WaveformCarrier. Both
 * sources send results through updateData, which stores them in the carrier and then emits on
 * WaveformModelManager.mathWaveformUpdateEvent. The MathManageModel switch turns the carrier on or
 * off. The RuntimeConfig graph mode picks Full or Extension. That choice sets the carrier's window
 * limit and whether incoming data is halved. updateData, getGraphElement and the enable writes
 * from the math subscriber all take the same instance lock.
 */
package home.draw.waveformmodel

import androidx.compose.ui.graphics.Color

import base.ISubscriber

import com.brinodex.plugin.fft.FFTPlugin
import com.brinodex.plugin.math.MathComputeResult
import com.brinodex.util.BufferRange
import com.brinodex.util.OPoint
import com.brinodex.util.WaveGraphType
import com.brinodex.util.recycle.RecyclePixelData
import com.brinodex.util.recycle.get
import com.brinodex.vds.launch.waveformmodel.WaveformModelBase
import com.brinodex.waveformbase.WaveformCarrier
import com.brinodex.waveformbase.WaveformCurve
import com.brinodex.waveformbase.WaveformGraphElement
import com.brinodex.waveformbase.WaveformWindowType

import home.RuntimeConfig
import home.draw.base.ChartDefine
import home.draw.base.GraphMode
import home.right.math.model.MathChangeType
import home.right.math.model.MathComputeModel
import home.right.math.model.MathManageModel

import io.reactivex.subjects.PublishSubject

import org.koin.java.KoinJavaComponent

class ComputedWaveformModel(
    chartDefine: ChartDefine, fftPlugin: FFTPlugin
) : WaveformModelBase(chartDefine) {
    /**
     * Every graph mode except Navigation uses Full, and Navigation uses Extension. Besides
     * choosing the window limit, Extension halves the amplitude of data that arrives afterwards.
     */
    enum class DisplayMode {
        Full, Extension
    }

    /**
     * Koin resolves this lazily, and its first use is the subscriber registration in init.
     */
    private val mathManageModel: MathManageModel by KoinJavaComponent.inject(MathManageModel::class.java)

    /**
     * Follows the graph mode: taken from RuntimeConfig at start and on every GraphMode change.
     */
    private var displayMode: DisplayMode = DisplayMode.Extension

    /**
     * This is a var because each updateData call replaces it with a copy.
     */
    private var waveformCarrier: WaveformCarrier = WaveformCarrier()

    val updateEvent: PublishSubject<Any> = PublishSubject.create()

    init {
        // Both result sources take the same path: updateData with the default Vector graph type,
        // then a 0 emitted on the shared math update event.
        fftPlugin.sub {
            updateData(it.data, it.context.screenRange)
            WaveformModelManager.mathWaveformUpdateEvent.onNext(0)
        }

        MathComputeModel.registerSubscriber(object : ISubscriber<MathComputeResult> {
            override fun notify(result: MathComputeResult) {
                updateData(result.data, result.context.screenRange)
                WaveformModelManager.mathWaveformUpdateEvent.onNext(0)
            }
        })

        // The lock is written as this@ComputedWaveformModel because a plain this inside the
        // anonymous object is the subscriber. Only the qualified form matches the monitor that the
        // @Synchronized methods use.
        mathManageModel.registerSubscriber(object : ISubscriber<MathChangeType> {
            override fun notify(type: MathChangeType) {
                if (type is MathChangeType.Switch) {
                    synchronized(this@ComputedWaveformModel) { waveformCarrier.enable = mathManageModel.switch }
                } else if (type is MathChangeType.ChannelClosed) {
                    synchronized(this@ComputedWaveformModel) { waveformCarrier.enable = type.switch }
                }
            }
        })

        // Only GraphMode changes are handled here; other RuntimeConfig notices are ignored.
        RuntimeConfig.registerSubscriber(object : ISubscriber<RuntimeConfig.RuntimeConfigType> {
            override fun notify(type: RuntimeConfig.RuntimeConfigType) {
                if (type == RuntimeConfig.RuntimeConfigType.GraphMode) {
                    when (RuntimeConfig.graphMode) {
                        GraphMode.Navigation -> {
                            setDisplayMode(DisplayMode.Extension)
                        }
                        else -> {
                            setDisplayMode(DisplayMode.Full)
                        }
                    }
                }
            }
        })

        // The subscribers only fire on changes, so the starting state is read once here.
        waveformCarrier.enable = mathManageModel.switch
        setDisplayMode(if (RuntimeConfig.graphMode == GraphMode.Navigation) DisplayMode.Extension else DisplayMode.Full)
    }

    /**
     * This changes only the window limit and the scaling of later updateData calls. Data already
     * in the carrier is not rescaled when the mode flips.
     */
    fun setDisplayMode(mode: DisplayMode) {
        displayMode = mode
        when (mode) {
            DisplayMode.Full -> waveformCarrier.setLimit(
                getLimit(WaveformWindowType.Full)
            )
            DisplayMode.Extension -> waveformCarrier.setLimit(
                getLimit(WaveformWindowType.Extension)
            )
        }
    }

    fun loadColor(color: Color) {
        waveformCarrier.setColor(color)
    }

    fun isEnable(): Boolean {
        return waveformCarrier.enable
    }

    /**
     * Returns the carrier's original point at screen column x, or null.
     */
    fun getWaveformPoint(x: Int): OPoint? {
        return waveformCarrier.getOriginalPoint(x)
    }

    /**
     * Returns null while the math switch is off, so nothing is handed out for drawing.
     */
    @Synchronized
    fun getGraphElement(): WaveformGraphElement? {
        return if (waveformCarrier.enable) {
            waveformCarrier.graphElement
        } else {
            null
        }
    }

    @Synchronized
    fun updateData(
        data: RecyclePixelData, screenRange: BufferRange.ScreenRange,
        waveGraphType: WaveGraphType = WaveGraphType.Vector
    ) {
        // New data goes into the copy that replaces the field, not into the carrier held before
        // this call.
        waveformCarrier = waveformCarrier.copy()
        if (displayMode == DisplayMode.Extension) {
            // Extension view shows the waveform at half amplitude
            val intArray = IntArray(data.size)
            repeat(intArray.size) {
                intArray[it] = data[it] shr 1
            }
            data.setData(intArray)
        }
        waveformCarrier.setData(
            WaveformCurve(data, screenRange, 0F, 0F),
            waveGraphType
        )
        // If the base class's persistCallback is set, it receives the window type that matches the
        // current display mode.
        persistCallback?.invoke(toPersistWindowType(displayMode))
    }

    private fun toPersistWindowType(mode: DisplayMode): WaveformWindowType {
        return when (mode) {
            DisplayMode.Full -> WaveformWindowType.Full
            DisplayMode.Extension -> WaveformWindowType.Extension
        }
    }
}
